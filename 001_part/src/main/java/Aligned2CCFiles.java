import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pairs the lines of two files by position: line n of the first file goes with line n of the
 * second. Each kept pair becomes one line in both output files.
 */
public class Aligned2CCFiles {
	Charset inputCharset;
	CharsetDecoder InputDecoder;
	CharsetEncoder OutputEncoder, CCOutputEncoder;
	BufferedReader inputfile1, inputfile2;
	BufferedWriter textoutputfile, cCOutputfile;
	String inputfilename1, inputfilename2, outputfilename;
	public static String lang1Tag = "@1"; // conceptComposer Tag for the first two languages
	public static String lang2Tag = "@2"; 
	public static String sentencSplitter = "|";
	public static String tokenPattern = "([\\S])+"; // tokenPattern: every run of non-whitespace characters
	Pattern tokenpattern;
/**
 * Converts two line aligend textfiles into a textfile for tagging with the conceptComposer Ontologie tagger
 * @param inputfilename1 name of the first input file for the first language
 * @param inputfilename2 name of the second input file for the second language
 * @param outputfilename name of the outputfile
 * creates two files: 1. called outputfilename which simply appends the two input files, seperated by the sentence splitter. empty lines are missing
 * 					  2. called outputfilename + .CC.txt which is intendend for the conceptComposer
 */
	public Aligned2CCFiles(String inputfilename1,String inputfilename2,String outputfilename){
			super();
		this.inputfilename1 = inputfilename1;
		this.inputfilename2 = inputfilename2;
		this.outputfilename = outputfilename;
	}
	
	/**
	 * Must run before run(). Both outputs are UTF-8 and are overwritten. Failing to open any file
	 * ends the program with status -1.
	 */
	public void init(){
		inputCharset =Charset.forName("UTF-8");
		InputDecoder = inputCharset.newDecoder();
		OutputEncoder = inputCharset.newEncoder();
		CCOutputEncoder = inputCharset.newEncoder();
		try {
			inputfile1 = new BufferedReader(new InputStreamReader(new FileInputStream(inputfilename1),inputCharset));
			inputfile2 = new BufferedReader(new InputStreamReader(new FileInputStream(inputfilename2),inputCharset));
			try {
				textoutputfile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputfilename),OutputEncoder));
				cCOutputfile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputfilename + ".CC.txt"),CCOutputEncoder));
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(-1);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		}	
		tokenpattern = Pattern.compile(tokenPattern,Pattern.UNICODE_CASE);
	}

	
	public void run(){
		long elapsedTime = System.currentTimeMillis();
		System.out.print("reading...");
		int lineCount=0, readcount=0;
		String line1, line2;
		try {
			
			StringBuilder tmp = new StringBuilder();
			StringBuilder tmpCC = new StringBuilder();
			Matcher tokenmatcher = tokenpattern.matcher("");
			
			// Reading is driven by the first file. Once the second file ends, the rest of the
			// first is still read but never written. Extra lines in the second file are ignored.
			while( ((line1=inputfile1.readLine()) != null) ){
				if( (line2=inputfile2.readLine()) != null ){ // only if there are two lines, one in each language
					++readcount; // counts all lines						
					// A pair with an empty side is dropped, but readcount has already counted it,
					// so the leading number counts written pairs, not input lines.
					if(line1.length() != 0 && line2.length() != 0){ // only non empty lines
					++lineCount;			
					tokenmatcher.reset(line1);
											
					// If "a b" and "c" form the third written pair, tmp becomes "3\ta b|c\n" and
					// tmpCC becomes "a@1 b@1 c@2 .\n".
					tmp.setLength(0); tmp.append(lineCount); tmp.append("\t");  // add simple lineCount
					tmpCC.setLength(0);
						
					while (tokenmatcher.find()) { // adds line1 to tmp and tmpCC
						tmp.append(line1,tokenmatcher.start(),tokenmatcher.end()); // adds token specified by the matching region 
						tmp.append(" ");
						tmpCC.append(line1,tokenmatcher.start(),tokenmatcher.end()); // adds token specified by the matching region
						tmpCC.append(lang1Tag); // appends language tag
						tmpCC.append(" ");
					} // while one sentence 
					
					if (tmp.charAt(tmp.length()-1) == ' ') tmp.setLength(tmp.length()-1); // delete last blank
					tmp.append(sentencSplitter);
					tokenmatcher.reset(line2);
					
					while (tokenmatcher.find()) { // adds line2 to tmp and tmpCC	
						tmp.append(line2,tokenmatcher.start(),tokenmatcher.end()); // adds token specified by the matching region 
						tmp.append(" ");
						tmpCC.append(line2,tokenmatcher.start(),tokenmatcher.end()); // adds token specified by the matching region
						tmpCC.append(lang2Tag);
						tmpCC.append(" ");
					}
					if (tmp.charAt(tmp.length()-1) == ' ') tmp.setLength(tmp.length()-1); // delete last blank
					tmp.append("\n");
				
					// Drops the blank after the last tag so the CC line ends in "tag ." with a
					// single blank.
					if (tmpCC.length() > 0) tmpCC.setLength(tmpCC.length()-1);
					tmpCC.append(" .\n");
					textoutputfile.append(tmp);
					cCOutputfile.append(tmpCC);
				} // if line1 line 2 not empty
			} // if line2 could be read
			}// while line 1
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		elapsedTime = System.currentTimeMillis() - elapsedTime;
		System.out.print("\n" + lineCount+ " lines from "+readcount+" writen in " + elapsedTime+" ms\n");
	}

	
	/**
	 * Closing the writers flushes their buffers; without this call the output files may be
	 * incomplete.
	 */
	public void finish(){
		try{
			inputfile1.close();
			inputfile2.close();
			textoutputfile.close();
			cCOutputfile.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}
	

	public static void main(String[] args) {
		if(args.length<3){
			System.out.println("usage: java SentenceAlignedFiles2ConceptComposerFile inputfile1 inputfile2 outputfile ");
			return;
		}
		Aligned2CCFiles aligned2CCFiles = new Aligned2CCFiles(args[0],args[1],args[2]); // writes to "args[2]" and "args[2].CC.txt"
		aligned2CCFiles.init();
		aligned2CCFiles.run(); 
		aligned2CCFiles.finish();
	}
}
