import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.transform.TransformerException;

import org.crosswire.common.util.Logger;
import org.crosswire.common.xml.SAXEventProvider;
import org.crosswire.common.xml.XMLUtil;
import org.crosswire.jsword.book.Book;
import org.crosswire.jsword.book.BookData;
import org.crosswire.jsword.book.BookException;
import org.crosswire.jsword.book.BookFilters;
import org.crosswire.jsword.book.BookMetaData;
import org.crosswire.jsword.book.Books;
import org.crosswire.jsword.passage.BibleInfo;
import org.crosswire.jsword.passage.Key;
import org.crosswire.jsword.passage.NoSuchKeyException;
import org.crosswire.jsword.passage.Verse;
import org.crosswire.jsword.util.ConverterFactory;
import org.xml.sax.SAXException;

/**
 * Command-line tool built on JSword. The user picks an installed Bible, and its verses are written
 * as plain text and its metadata as text and XML.
 */
public class ExtractSwordBible {
	/**
	 * Used by readPlainText, readStyledText and search; the export in main uses the picked Bible
	 * instead.
	 */
	private static final String BIBLE_NAME = "kjv";
	
	public void readPlainText() throws BookException, NoSuchKeyException {
		Book book = Books.installed().getBook(BIBLE_NAME);

		// You can get text either as plain text or various marked up forms.
		// First we are going to extract it as plain text.
		Key gen11 = book.getKey("Gen 1 1");
		BookData data = book.getData(gen11);
		String text = data.getPlainText();

		System.out.println("The plain text of Gen 1:1 is " + text);
	}
	
	 /** 
	  * @param props Properties to write in file 
	  * @param os OutputStream to write these properties
	  **/
	 public static void printBibleProperties(Properties props,PrintStream os){
         // Copying into a TreeMap prints the properties sorted by key. Every key and value must be
         // a String, or the cast throws ClassCastException.
         TreeMap<String,String> treemap = new TreeMap<String,String>();
         for (Map.Entry<Object,Object> entry : props.entrySet()) {
               treemap.put((String)entry.getKey(), (String)entry.getValue());
         } 
         for (Map.Entry<String, String> entry : treemap.entrySet()) {
        	 os.println(entry.getKey() + ":\t" + entry.getValue());
         }		
	}
	
	/**
	 * Prints all books in a Bible to a file.
	 * Each line is one verse
	 * @throws NoSuchKeyException 
	 * @throws BookException 
	 */
	public void printBibleAsPlainText(Book bible,File file) throws BookException, NoSuchKeyException{ 
		// Creates the file if it is missing, then requires it to be writable. Either failure ends
		// in a RuntimeException before anything is written.
		if ( ! file.exists()) {
		    try {
				file.createNewFile();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		if ( ! file.canWrite() ) {
			throw new RuntimeException("can not write to file");
		}
		Charset charset = Charset.forName("UTF-8");
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),charset),128*1024);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		System.out.println("Writing file \""+file.getPath()+"\" using "+charset.displayName()+" Encodung");

		String s = null;
		Verse currentVers = null;
		// read text from bible
		try{		
			int barWidth=20;
			System.out.print("[");
			for (int i = 0; i < barWidth; i++) {
				System.out.print("*");
			}
			System.out.println("]");
			System.out.print("[");
			// Cast to double so the marker step is not cut off by integer division.
			double versInBibble = (double) BibleInfo.versesInBible();
			int versCount = 1;
			// Twenty stars show progress: with 1000 verses a star is printed at verse 50, 100 and
			// so on up to 1000.
			double nextMarker = versInBibble / (double) barWidth;
			// Walks every verse position in order, so line n of the file always belongs to the nth
			// verse.
			for(int book = 1;book<=BibleInfo.booksInBible();book++){
				for(int chapter = 1;chapter<=BibleInfo.chaptersInBook(book);chapter++){
					for(int vers = 1;vers<=BibleInfo.versesInChapter(book,chapter);vers++){
						try{
							currentVers = new Verse(book, chapter, vers);
							// get the plain text, then replace every run of whitespace with one blank, then finally trim
							s = bible.getData(currentVers).getPlainText().replaceAll("\\p{Space}+", " ").trim();
						}catch(RuntimeException e){s = ""; System.err.println("Ouch");} // if there is no such vers
						if (versCount >= nextMarker) {
							System.out.print("*");
							nextMarker += versInBibble / (double) barWidth;
						}						
						// A verse whose lookup threw is written as an empty line, which keeps the
						// line-to-verse alignment.
						writer.append(s); writer.newLine();
						versCount++;
						
					}
				}
			}
			// Closed only on success; on an exception the writer stays open and the error is
			// rethrown wrapped.
			writer.close();
			System.out.println("]\tdone");
		}catch(Exception e){
			throw new RuntimeException(e);
		}		
	}

	/**
	 * Prints Gen 1:1 converted to html.
	 * 
	 * @throws TransformerException
	 * @throws BookException
	 * @throws NoSuchKeyException
	 * @throws SAXException
	 */
	public void readStyledText() throws NoSuchKeyException, BookException, TransformerException, SAXException {

		Book book = Books.installed().getBook(BIBLE_NAME);
		Key gen11 = book.getKey("Gen 1 1");
		BookData data = book.getData(gen11);
		SAXEventProvider osissep = data.getSAXEventProvider();
		SAXEventProvider htmlsep = ConverterFactory.getConverter().convert(osissep);
		String html = XMLUtil.writeToString(htmlsep);
		System.out.println("The html text of Gen 1:1 is " + html);
	}

	public void readDictionary() throws BookException {
		// Needs at least one installed dictionary; the first in the list is used.
		List books = Books.installed().getBooks(BookFilters.getDictionaries());
		Book book = (Book) books.get(0);
		Key keyList = book.getGlobalKeyList();
		Key key0 = (Key) keyList.iterator().next(); // risky
		System.out.println("The first Key in the default dictionary is " + key0);
		BookData data = book.getData(key0);
		String plain = data.getPlainText();
		System.out.println("And the text against that key is " + plain);
	}

	public void search() throws BookException {
		Book book = Books.installed().getBook(BIBLE_NAME);
		Key results = book.find("moses + aaron");
		System.out.println("The following verses contain both moses and aaron: " + results.getName());

		results = book.find("\"for god so loves the world\"");
		System.out.println("Trying to find verses like John 3:16: " + results.getName());
	}

	
	/** 
	 * @return selected Book
	 */
	public Book pickBible() {
		 Book chosenBook = null;
	     List myJSwordBookList = Books.installed().getBooks();
	     System.out.println(myJSwordBookList.size()); 
	     Book myBook = (Book)myJSwordBookList.get(0);
	     myJSwordBookList = Books.installed().getBooks(BookFilters.getBibles());
	     // Sort Books by Language and Bible initials
	     SortedMap<String,Book> map = new TreeMap<String,Book>();
	     for (int i = 0; i < myJSwordBookList.size(); i++) {
	    	 myBook = (Book)myJSwordBookList.get(i);
	    	 // The key is the language code followed by the initials, so the menu is ordered by
	    	 // language, then initials. Bibles with the same combined key collapse to the last
	    	 // one.
	    	 map.put(myBook.getProperties().get("Lang") + myBook.getBookMetaData().getInitials().toString(), myBook);
	    }   
	    List<Book> sortedSwordBooks = new ArrayList<Book>(map.values());
	    BookMetaData metadata = null;
	    int choose = -1;
	    // Loops until the confirmation answer is positive. -1 at the first prompt exits with
	    // status 1, while -1 or 0 at the confirmation shows the menu again. A non-number or an
	    // index outside the list throws.
	    while (choose <=0) {
	    	choose=-1; // choose again?
	    	System.out.println("\n-1\texit program");
		    for (int i = 0; i < sortedSwordBooks.size(); i++) {
		    	// print out book information and the unique number to choose it
	    		myBook = sortedSwordBooks.get(i);
				metadata = myBook.getBookMetaData();
				System.out.println(i + "\t" + myBook.getProperties().get("Lang").toString() + "\t" + metadata.getInitials() +  "\t" +  myBook.getName());
		    }   
	    	System.out.print("\nType a number which book you want:");
	    	choose = Integer.parseInt(readString());
	    	if(choose==-1) System.exit(1);
	    	chosenBook = sortedSwordBooks.get(choose); 
	    	System.out.println("BookInfo:");printBibleProperties(bookMetaData2Properties(chosenBook),System.out);
	    	System.out.print("\nChoose this Book?\n-1\tno choose another one\n1\tyes write to file\n");
	    	choose = Integer.parseInt(readString());
	    }
	    return chosenBook;
	}
	
	private static BufferedReader inreader; private static java.io.InputStream inreaderSource;
	/**
	 * Returns the first line that is not empty; a line holding only blanks is returned as is. At the
	 * end of the input the program exits with status 1, as with -1.
	 */
	public static String readString(){
		String s="";
		try {
			if (inreaderSource != System.in) inreader = new BufferedReader(new InputStreamReader(inreaderSource = System.in)); // one reader for all prompts, so answers read ahead are kept
			while((s = inreader.readLine()) != null && s.equals("")); // skip empty lines
			if (s == null) System.exit(1);
		} catch (IOException e) {
			throw(new RuntimeException(e));
		}
		return s;
	}

	/**
	 * Base name for all three outputs, with language and initials joined by "_": "de" and "X" give
	 * "de_X".
	 */
	public static String book2Filename(Book b){
		BookMetaData metadata = b.getBookMetaData();
		return b.getProperties().get("Lang").toString() + "_" + metadata.getInitials();		
	}
	
	/**
	 * Converts Metadata from the Bibles to a java.util.properties object
	 * @param bible
	 * @return Bible meta data as properties
	 */

	public static Properties bookMetaData2Properties(Book bible){
		BookMetaData metadata = bible.getBookMetaData();
		Properties props = new Properties();
		// The raw casts allow iterating the entries whatever their declared type. Only
		// String-to-String entries are kept, so printBibleProperties and storeToXML see Strings
		// only.
		for (Map.Entry entry : (Set<Map.Entry>) (Set) metadata.getProperties().entrySet()) {
			if((entry.getKey() instanceof String) && (entry.getValue() instanceof String))
				props.setProperty((String)entry.getKey(), (String)entry.getValue());
		}
		return props;
	}
	
	/** 
	 * @param args the arguments of the programm
	 * @throws Exception there was an exception or error
	 */
	public static void main(String[] args) throws Exception{
		Logger.outputInfoMinimum();
		ExtractSwordBible swordmate = new ExtractSwordBible();
		Book bible = swordmate.pickBible();
		// selected Book to file
		swordmate.printBibleAsPlainText(bible,new File(book2Filename(bible) + ".txt"));
		// Properties to file
		printBibleProperties(bookMetaData2Properties(bible),new PrintStream(book2Filename(bible) + "_Meta.txt"));
		bookMetaData2Properties(bible).storeToXML(new FileOutputStream(book2Filename(bible) + "_Meta.xml"),"");
	}
}
