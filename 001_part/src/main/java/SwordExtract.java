import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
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
 * Reads the Sword text file named basename and writes the three files described at init. Verse
 * numbers are recognized only as the next consecutive number.
 */
public class SwordExtract {
	String inputCharsetName,outputCharsetName;
	Charset inputCharset, outputCharset;
	CharsetDecoder InputDecoder;
	CharsetEncoder OutputEncoder;
	/**
	 * The last verse number found. It carries over between sentences and lines and is reset only
	 * at a chapter heading.
	 */
	int versNumber=0;
	/**
	 * Matches the expected verse number with no digit before it and one character after it that is
	 * neither a digit nor '>', so "12" or "<1>" do not count as verse 1, nor "12" as verse 2.
	 */
	Pattern versPattern = Pattern.compile("(?<!\\d)(1)[^\\d>]");
	Matcher versMatcher=null;
	BufferedReader inputfile;
	BufferedWriter textoutputfile,textoutputfile_cleanedFromStrongNumbers, chapteroutputfile;
	String basename;
	/**
	 * assumes a textfile from the sword project with strong nummerd tokens like word<1234>.
	 * Extracts into three files:
	 * 1) basename.txt containing one sentence each line, with the vers numbers marked by '#'
	 * 2) basename.NoStrong.txt containing the same sentences without the strong numbers
	 * 3) basename.chap containing the number, the name and the vers count of each chapter
	 */
	public void init(){
		// A missing name (null) selects UTF-8.
		if(inputCharsetName==null) inputCharsetName="UTF-8";
		if(outputCharsetName==null) outputCharsetName="UTF-8";
		inputCharset =Charset.forName(inputCharsetName);
		outputCharset =Charset.forName(outputCharsetName);
		InputDecoder = inputCharset.newDecoder();
		OutputEncoder = outputCharset.newEncoder();
		try {
			inputfile = new BufferedReader(new InputStreamReader(new FileInputStream(basename),inputCharset));
			try {
				textoutputfile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(basename+".txt"),outputCharset));
				textoutputfile_cleanedFromStrongNumbers = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(basename+".NoStrong.txt"),outputCharset));
				chapteroutputfile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(basename+".chap"),outputCharset));
			} catch (IOException e) {
				e.printStackTrace();
				closeQuietly(chapteroutputfile);
				closeQuietly(textoutputfile_cleanedFromStrongNumbers);
				closeQuietly(textoutputfile);
				closeQuietly(inputfile);
				throw new IllegalStateException(e);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}	
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With verse 1 expected, "1 In 2 God ." becomes "#1  In #2  God ." and later sentences look
	 * for 3.
	 */
	public void analyseSentence(String inputsentence,StringBuilder sb,Matcher next_strong_matcher){
		// find the next consecutive vers number and validate, that the next inputsentence possiblity matches an entry in the versPattern
		versMatcher = versPattern.matcher(inputsentence);
		int append = 0, nextendoffind=0;
		while(versMatcher.find(append)){  // while the next vers number exists
			// sb contains information untill the vers before the next found vers
			sb.append(inputsentence.substring(append, versMatcher.start(1)));
			// search for the end of the vers number
			append = versMatcher.end(1); // in the inputsentence we need only the part starting from .end<vers>
			sb.append("#");
			sb.append(versMatcher.group(1));
			sb.append(" ");

			versNumber = Integer.parseInt(versMatcher.group(1));
			// The field is replaced, so the expectation persists into later calls; the new matcher
			// resumes after the number just found.
			versPattern = Pattern.compile("(?<!\\d)("+Integer.toString(versNumber+1)+")[^\\d>]");
			versMatcher = versPattern.matcher(inputsentence);
		} // while
		sb.append(inputsentence.substring(append, inputsentence.length()));
		try {
			textoutputfile.append(sb.toString().trim());
			textoutputfile.newLine();
			// Reuses the caller's matcher to strip every "<digits>", so "word<1234>" becomes
			// "word".
			Matcher next_strong_matcher_clean = next_strong_matcher.reset(sb);
			textoutputfile_cleanedFromStrongNumbers.append(next_strong_matcher_clean.replaceAll("").trim());
			textoutputfile_cleanedFromStrongNumbers.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void run(){
		long elapsedTime = System.currentTimeMillis();
		System.out.print("reading...");
		// A line containing '@' is a chapter heading. Since '@' is punctuation, spacing has
		// already run, so "@Gen.1" arrives as " @Gen .1" and the name is "Gen".
		Pattern p_chap= Pattern.compile("@(\\P{Z}+)");
		Matcher m_chap = p_chap.matcher("");
		// A sentence ends at . ; ! or ?. Text after the last one is handled below as a sentence of
		// its own.
		Pattern p_vers= Pattern.compile("[^\\.;!\\?]+[\\.;!\\?]");
		Matcher m_vers = p_vers.matcher("");
		Pattern p_strong= Pattern.compile("<\\d+>");
		Matcher m_strong = p_strong.matcher("");
		// Removed before punctuation spacing, because afterwards "3:16" would read "3 :16" and no
		// longer match.
		Pattern p_versref = Pattern.compile("(\\d+:\\d+)");
		Matcher m_versref = p_versref.matcher("");
		Pattern p =  Pattern.compile("(\\p{P})");
		Matcher m = p.matcher("");		
		String line, chapname = null;
		int chapNumber =0, sentnumber=0;
		
		try {
			StringBuilder sb = new StringBuilder();
			
			while( ((line=inputfile.readLine()) != null) ){
				if(line.length()>0){
					// remove vers references and put a blank before every punctuation mark
					m_versref.reset(line);
					String fragment = m.reset(m_versref.replaceAll("")).replaceAll(" $1");
					if(m_chap.reset(fragment).find()){
						// A chapter's line is written when the next heading appears, and the last
						// one after the loop. The verse count is the highest consecutive number
						// found.
						if(chapNumber>0){
							chapteroutputfile.append(chapNumber+"\t"+chapname+"\t"+versNumber+" Verses");
							chapteroutputfile.newLine();
						}
						++chapNumber; chapname = m_chap.group(1);
						versNumber=0; versPattern = Pattern.compile("(?<!\\d)(1)[^\\d>]");
						sentnumber=0;
						textoutputfile.append("*"+chapname); textoutputfile.newLine();
						textoutputfile_cleanedFromStrongNumbers.append("*"+chapname); textoutputfile_cleanedFromStrongNumbers.newLine();
					}
					else{ // we have to split the line into sentences
						m_vers.reset(fragment);
						int lastendoffind = 0;
						while(m_vers.find()){
							sb.setLength(0);
							++sentnumber; lastendoffind = m_vers.end();
							analyseSentence(m_vers.group(),sb,m_strong);
						}
						if(lastendoffind < fragment.length()){
							sb.setLength(0);
							++sentnumber; // all sentneces which do not end with a punctuation
							analyseSentence(fragment.substring(lastendoffind, fragment.length()),sb,m_strong);
						}
					}
				}				
			}
			if(chapNumber>0){
				chapteroutputfile.append(chapNumber+"\t"+chapname+"\t"+versNumber+" Verses");				
				chapteroutputfile.newLine();
			}
			} catch (IOException e) {
				e.printStackTrace();
		}
		elapsedTime = System.currentTimeMillis() - elapsedTime;
		System.out.print("done in " + elapsedTime+" ms\n");
	}
	
	public void finish(){
		try{
			inputfile.close();
			textoutputfile.close();
			textoutputfile_cleanedFromStrongNumbers.close();
			chapteroutputfile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		if(args.length<1){
			System.out.println("usage: SwordExtract basename");
			return;
		}
		SwordExtract swordextracter = new SwordExtract();
		swordextracter.basename = args[0];
		if(args.length>=2) swordextracter.inputCharsetName=args[1];
		if(args.length>=3) swordextracter.outputCharsetName=args[2];
		swordextracter.init();
		swordextracter.run();
		swordextracter.finish();
	}

}
