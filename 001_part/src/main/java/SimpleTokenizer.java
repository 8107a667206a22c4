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
 * Puts a blank before every punctuation mark, line by line, so splitting on whitespace afterwards
 * yields punctuation as separate tokens.
 */
public class SimpleTokenizer {
	String inputCharsetName,outputCharsetName;
	Charset inputCharset, outputCharset;
	CharsetDecoder InputDecoder;
	CharsetEncoder OutputEncoder;
	BufferedReader inputfile;
	BufferedWriter textoutputfile;
	String inputfilename, outputfilename;
	/**
	 * 
	 * @param inputfilename name of the input file
	 * @param outputfilename name of the output file
	 * @param charsetName1 charset of the input file, "" for UTF-8
	 * @param charsetName2 charset of the output file, "" for UTF-8
	 * puts a blank before every punctuation mark. tokens are stil separated by whitespace.
	 * in other cases this has to be done with a real tokenizer, which understands the context of the punctuation mark.
	 */
	public SimpleTokenizer(String inputfilename, String outputfilename,String charsetName1,String charsetName2){
		super();
		this.inputCharsetName = charsetName1;
		this.outputCharsetName = charsetName2;
		this.inputfilename = inputfilename;
		this.outputfilename = outputfilename;
	}
	
	public void init(){
		// An empty name selects UTF-8; main passes "" for a missing argument.
		if(inputCharsetName.equals("")) inputCharsetName="UTF-8";
		if(outputCharsetName.equals("")) outputCharsetName="UTF-8";
		inputCharset =Charset.forName(inputCharsetName);
		outputCharset =Charset.forName(outputCharsetName);
		InputDecoder = inputCharset.newDecoder();
		OutputEncoder = outputCharset.newEncoder();
		// Open failures are only printed; they do not stop the program.
		try {
			inputfile = new BufferedReader(new InputStreamReader(new FileInputStream(inputfilename),inputCharset));
			try {
				textoutputfile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputfilename),outputCharset));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}	
	}
	
	public void run(){
		if(inputfile == null || textoutputfile == null) return;
		long elapsedTime = System.currentTimeMillis();
		System.out.print("reading...");
		Pattern p = Pattern.compile("(\\p{P})",Pattern.UNICODE_CASE);
		Matcher m = p.matcher("");
		String line;
		try {
			while( (line=inputfile.readLine()) != null){
				m.reset(line);
				// Each mark gets its own blank: "Hi, you..." becomes "Hi , you . . ." and a blank
				// already before a mark is doubled.
				String tokenized = m.replaceAll(" $1");
				textoutputfile.append(tokenized);
				// Lines always end in "\n", whatever the platform.
				textoutputfile.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		elapsedTime = System.currentTimeMillis() - elapsedTime;
		System.out.print("done in " + elapsedTime+" ms\n");
	}
	
	/**
	 * Closing flushes the buffered output; without it the file may be incomplete.
	 */
	public void finish(){
		try{
			if(inputfile != null) inputfile.close();
			if(textoutputfile != null) textoutputfile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		if(args.length<2){
			System.out.println("usage: java SimpleTokenizer inputfile outputfile [InputCharset] [OutputCharset");
			return;
		}
		SimpleTokenizer simpletokenizer = new SimpleTokenizer(args[0],args[1],(args.length>=3)?args[2]:"",(args.length>=4)?args[3]:"");
		simpletokenizer.init();
		simpletokenizer.run();
		simpletokenizer.finish();
	}

}
