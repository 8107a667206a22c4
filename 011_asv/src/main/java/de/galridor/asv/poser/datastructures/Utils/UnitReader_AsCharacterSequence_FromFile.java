/*
 * Reads a text file line by line, always holding one line in advance. init opens the file and
 * preloads the first line. advance moves that line into the current slot and reads the next one.
 * hasNext reports whether a preloaded line is waiting. Callers must call advance before getUnit,
 * which returns null until then.
 */
package de.galridor.asv.poser.datastructures.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class UnitReader_AsCharacterSequence_FromFile implements UnitReader_AsCharacterSequence  {
	
	//PARAMETERS
	/**
	 * Name des Eingabecodes, default ist UTF-8
	 */
	String inputCharsetName;
	/**
	 * Eingabe Charset wird für Eingabe zugrunde gelegt
	 */
	Charset inputCharset;
	/**
	 * Stream Decoder richtet sich nach Eingabecharset
	 */
	CharsetDecoder InputDecoder;
	/**
	 * Datei des zu lesen
	 */
	File fileobject;
	
	//INTERNAL USE
	BufferedReader inputfile;
	/**
	 * The current line handed out by getUnit; it is null before the first advance and again after
	 * reset.
	 */
	String actline=null;
	String nextline=null;
	
	//Public 
	public boolean hasNext() {return nextline != null;
	}
	/**
	 * Reopens the file from the start and preloads its first line, so the same lines can be read
	 * again.
	 */
	public void reset() throws IOException{
		inputfile.close();
		inputfile = new BufferedReader(
				new InputStreamReader(
					new FileInputStream(fileobject),inputCharset));
		actline=null;
		nextline= inputfile.readLine();
	}
	/****
	 * Einlesen einer Zeile (ohne SeparationslLines)
	 */
	public void advance() throws IOException{
		actline=nextline;
		nextline=inputfile.readLine();
	}
	public UnitReader_AsCharacterSequence_FromFile(File file,String charsetname) throws IOException {
		inputCharsetName=charsetname;
		fileobject=file;
		init();
	}
	private void init()throws IOException{
		// Only an empty name is replaced by UTF-8; Charset.forName throws for an unknown name.
		if (inputCharsetName.equals(""))inputCharsetName = "UTF-8";
		inputCharset  =  Charset.forName(inputCharsetName);
		InputDecoder  = inputCharset.newDecoder();
		inputfile = new BufferedReader(
				new InputStreamReader(
					new FileInputStream(fileobject),inputCharset));
		actline=null;
		nextline= inputfile.readLine();
	}

	public CharSequence getUnit() {
		return actline;
	}
	
	public void close() throws IOException {
		inputfile.close();
	}
	
	

}
