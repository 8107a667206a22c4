package de.galridor.asv.paralleltext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes a tiny parallel corpus: the cluster domain paralleltext.mta (word types lang1 and lang2,
 * relations cooccs, coocclnb and cooccrnb), the text source textsource.mta with ten sentence
 * pairs, and corpus.cfg naming both. Words 1 to 8 carry the same Strong number in both languages;
 * "night" co-occurs only with the German "tag", which is the one wrong alignment.
 */
public class ParallelTextCorpus {

	static final String[] EN = { "god", "created", "light", "day", "earth", "water", "good", "night", "and", "the" };

	static final String[] DE = { "gott", "schuf", "licht", "tag", "erde", "wasser", "gut", "nacht", "und", "die" };

	static final int[] STRONG = { 430, 1254, 216, 3117, 776, 4325, 2896, 3915 };

	/** The words of each sentence, as 1-based word numbers, the same in both languages. */
	static final int[][] SENTENCES = { { 10, 1, 2, 10, 5 }, { 10, 1, 2, 3 }, { 3, 7 }, { 10, 4, 9, 10, 8 }, { 6, 9, 5 },
			{ 1, 2, 6 }, { 10, 3, 4 }, { 5, 7 }, { 8 }, { 10, 1, 7 } };

	static String words(String[] lang, int[] sentence) {
		StringBuilder sb = new StringBuilder();
		for (int w : sentence) {
			sb.append(sb.length() > 0 ? " " : "").append(lang[w - 1]);
			if (w <= STRONG.length)
				sb.append("<").append(STRONG[w - 1]).append(">");
		}
		return sb.toString();
	}

	public static void write(File dir, String name, String text) throws IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, name)), "UTF-8");
		w.write(text);
		w.close();
	}

	/** Relation files for every pair of word types; pairs not given stay empty. */
	static void relation(File dir, String rel, String l1l2, String l2l1, String l1l1, String l2l2) throws IOException {
		write(dir, rel + ".mta", "entitytype=binaryrelation\nsymmetrical=false\nreversenavigable=false\n"
				+ "attributes=ssig,Double;sig,Double;occ,Integer\nimporttextfile=" + rel + ";1,ssig;2,sig;3,occ\n");
		write(dir, rel + "_lang1_x_lang2.txt", l1l2);
		write(dir, rel + "_lang2_x_lang1.txt", l2l1);
		write(dir, rel + "_lang1_x_lang1.txt", l1l1);
		write(dir, rel + "_lang2_x_lang2.txt", l2l2);
	}

	/** Writes the corpus into dir and returns its config file. */
	public static File create(File dir) throws IOException {
		dir.mkdirs();
		write(dir, "paralleltext.mta", "clusterdomain=BinFile_ClusterDomain\nentitytypes=lang1,instance,lang1;lang2,instance,lang2;"
				+ "cooccs,binaryrelation,cooccs;coocclnb,binaryrelation,coocclnb;cooccrnb,binaryrelation,cooccrnb\n");
		StringBuilder l1 = new StringBuilder(), l2 = new StringBuilder(), co12 = new StringBuilder(), co21 = new StringBuilder();
		for (int i = 1; i <= EN.length; i++) {
			l1.append(i + "\t" + EN[i - 1] + "\t" + (i + 2) + "\n");
			l2.append(i + "\t" + DE[i - 1] + "\t" + (i + 2) + "\n");
			int j = (i == 8) ? 4 : i;
			co12.append(i + "\t" + j + "\t9.5\t" + (20 - i) + ".25\t3\n");
			co21.append(j + "\t" + i + "\t9.5\t" + (20 - i) + ".25\t3\n");
		}
		for (String lang : new String[] { "lang1", "lang2" })
			write(dir, lang + ".mta", "entitytype=instance\nattributes=name,String;count,Integer\nimporttextfile=" + lang + ";1,name;2,count\n");
		write(dir, "lang1.txt", l1.toString());
		write(dir, "lang2.txt", l2.toString());
		relation(dir, "cooccs", co12.toString(), co21.toString(), "1\t5\t4.0\t4.0\t2\n", "");
		relation(dir, "coocclnb", "", "", "2\t1\t7.5\t7.5\t3\n", "2\t1\t7.5\t7.5\t3\n");
		relation(dir, "cooccrnb", "", "", "1\t2\t7.5\t7.5\t3\n", "1\t2\t7.5\t7.5\t3\n");

		write(dir, "textsource.mta", "clusterdomain=BinFile_ClusterDomain\nentitytypes=sentences,instance,sentences\n");
		write(dir, "sentences.mta", "entitytype=instance\nattributes=stringdata,String\nimporttextfile=sentences;1,stringdata\n");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < SENTENCES.length; i++)
			s.append((i + 1) + "\t" + words(EN, SENTENCES[i]) + " .|" + words(DE, SENTENCES[i]) + " .\n");
		write(dir, "sentences.txt", s.toString());
		write(dir, "corpus.cfg", "version=1.0\nstatisticaldata=paralleltext.mta\ntext=textsource.mta\n");
		return new File(dir, "corpus.cfg");
	}
}
