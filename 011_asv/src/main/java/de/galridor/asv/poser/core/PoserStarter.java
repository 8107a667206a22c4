/*
 * Turns one or two text files into word lists with unigram counts and into sentence, neighbour and
 * cross-text cooccurrence tables, then can sort the output files. main calls init, which parses
 * the arguments with commons-cli, merges them with a defaults table and fills the p_ fields and
 * globalTargets. run then executes stages 1 to 6 in a fixed order. Each stage has prepare, run and
 * cleanUp methods that open, use and close the shared l_ fields, so later stages rely on objects
 * an earlier stage left open. The nested enums are factories that read these fields to build maps,
 * measures, filters and writers.
 */
package de.galridor.asv.poser.core;

import de.galridor.asv.filesort.FileSort;
import de.galridor.asv.poser.datastructures.Bigram.BigramMap;
import de.galridor.asv.poser.datastructures.Bigram.BigramMap_2Levels;
import de.galridor.asv.poser.datastructures.Bigram.BigramMap_Abstract;
import de.galridor.asv.poser.datastructures.Bigram.BigramMap_HSQLDB;
import de.galridor.asv.poser.datastructures.Bigram.BigramMap_MemoryHashMap;
import de.galridor.asv.poser.datastructures.Bigram.BigramWriter;
import de.galridor.asv.poser.datastructures.Unigram.UnigramMap;
import de.galridor.asv.poser.datastructures.Unigram.UnigramMap_MemoryHashMap;
import de.galridor.asv.poser.datastructures.Unigram.UnigramMap_MemoryList;
import de.galridor.asv.poser.datastructures.Unigram.UnigramReader;
import de.galridor.asv.poser.datastructures.Unigram.UnigramWriter;
import de.galridor.asv.poser.datastructures.UnigramStatistic;
import de.galridor.asv.poser.datastructures.UnigramStatisticWithMeshPoints;
import de.galridor.asv.poser.datastructures.Utils.BigramWriter_TextFile_withSignificance2;
import de.galridor.asv.poser.datastructures.Utils.BigramWriter_TextFile_withSignificance_Words;
import de.galridor.asv.poser.datastructures.Utils.BigramWriter_TextFile_withSignificance_Words_separateAutoInverse;
import de.galridor.asv.poser.datastructures.Utils.BigramWriter_TextFile_withSignificance_separateAutoInverse;
import de.galridor.asv.poser.datastructures.Utils.UnigramWriter_TextFile;
import de.galridor.asv.poser.datastructures.Utils.UnigramWriter_TextFile_withWordName;
import de.galridor.asv.poser.datastructures.Utils.UnitReader_AsCharacterSequence;
import de.galridor.asv.poser.datastructures.Utils.UnitReader_AsCharacterSequence_FromFile;
import de.galridor.asv.poser.datastructures.Utils.UnitReader_AsIntArray;
import de.galridor.asv.poser.datastructures.Utils.UnitReader_AsIntArray_BinFile;
import de.galridor.asv.poser.datastructures.Utils.UnitWriter_AsIntArray;
import de.galridor.asv.poser.datastructures.Utils.UnitWriter_AsIntArray_BinFile;
import de.galridor.asv.poser.datastructures.WordList.UnigramFileReader;
import de.galridor.asv.poser.datastructures.WordList.WordListMap_C2NMemoryHashMap;
import de.galridor.asv.poser.datastructures.WordList.WordListMap_N2CMemoryHashMap;
import de.galridor.asv.poser.datastructures.WordList.WordListMap_N2CMemoryList;
import de.galridor.asv.poser.datastructures.WordList.WordListMap_Number2Char;
import de.galridor.asv.poser.datastructures.WordList.WordListMap_WLCreator;
import de.galridor.asv.poser.datastructures.WordList.WordListReader;
import de.galridor.asv.poser.nlp.WordTokenizer;
import de.galridor.asv.poser.nlp.WordTokenizer_Standard;
import de.galridor.asv.poser.statistic.AbsolutMeasure;
import de.galridor.asv.poser.statistic.CooccureenceFilter_CountThereshold;
import de.galridor.asv.poser.statistic.CooccurenceFilter;
import de.galridor.asv.poser.statistic.CooccurenceFilter_All;
import de.galridor.asv.poser.statistic.CooccurenceFilter_SigThereshold;
import de.galridor.asv.poser.statistic.LogLikelyhoodMeasure_exact2;
import de.galridor.asv.poser.statistic.SignificanceMeasure;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.Parser;

public class PoserStarter {

	
	/**
	 * Internal pipeline steps, where L1 and L2 mark the first and second text. Declaration order
	 * matters: needWordConverterL1 and needWordConverterL2 remove EnumSet.range(TOKENIZETEXTL1,
	 * runTarget) as finished steps, so moving or inserting a constant changes which steps that
	 * range covers. run executes the steps in its own order, not in this one.
	 */
	public enum Targets {
		TOKENIZETEXTL1, 
		TOKENIZETEXTL2, 
		UNIGRAMSTATISTICL1, 
		UNIGRAMSTATISTICL2, 
		NEIGHBOURCOOCCURENCESL1, 
		SENTENCECOOCCURENCESL1,
		NEIGHBOURCOOCCURENCESL2, 
		SENTENCECOOCCURENCESL2,
		TRANSCOOCCURENCES,
		SORTFILES
	}
	
	/**
	 * Values accepted by -t. Each must match a constant name exactly, since
	 * p_option_checkCommandValues compares strings and util_transform calls Enum.valueOf.
	 * p_options_setCommandtargets replaces all by every other constant and always adds wordlist,
	 * and p_options_SetupTargets expands the set into Targets, adding the L2 steps only when a
	 * second input file is given.
	 */
	public enum CommandLineTargets {
		all,
		wordlist,
		neighbourcooccurences,
		sentencecooccurences,
		transcooccurences,
		sort
	}
	
	/**
	 * Target groups used as guards: each stage method and enum factory throws
	 * IllegalArgumentException when handed a target outside the group it serves, and several
	 * factories test membership to choose between neighbour, sentence and trans fields.
	 */
	public static final EnumSet<Targets> TARGETS_TOKENIZETEXTSTARGETS = EnumSet.of(Targets.TOKENIZETEXTL1,Targets.TOKENIZETEXTL2);
	
	public static final EnumSet<Targets> TARGETS_UNIGRAMSTATISTICTARGETS = EnumSet.of(Targets.UNIGRAMSTATISTICL1, Targets.UNIGRAMSTATISTICL2);

	public static final EnumSet<Targets> TARGETS_SENTENCECOOCCURENCETARGETS = EnumSet.of(Targets.SENTENCECOOCCURENCESL1, Targets.SENTENCECOOCCURENCESL2);
	
	public static final EnumSet<Targets> TARGETS_NEIGHBOURCOOCCURENCETARGETS = EnumSet.of(Targets.NEIGHBOURCOOCCURENCESL1, Targets.NEIGHBOURCOOCCURENCESL2);
	
	public static final EnumSet<Targets> TARGETS_TRANSCOOCCURENCETARGETS = EnumSet.of(Targets.TRANSCOOCCURENCES);

	public static final EnumSet<Targets> TARGETS_MONOLINGUALTARGETS = EnumSet.of(
			Targets.TOKENIZETEXTL1,
			Targets.UNIGRAMSTATISTICL1,
			Targets.NEIGHBOURCOOCCURENCESL1,
			Targets.SENTENCECOOCCURENCESL1
			);

	//=========================
	// Optionsdefinitionen: {kurzer Name, langer Name, Beschreibung, Argumentname}
	//=========================

	private static final String[] optStr_infileL1 = {"in", "", "textfile (first language file) analyse (required)", "filename"};

	/**
	 * When -in2 is given, p_options_SetupTargets adds the L2 variant of every selected step, names
	 * the outputs with Lang1 and Lang2 parts, and only then allows the transcooccurrence step.
	 */
	private static final String[] optStr_infileL2 = {"in2", "", "inputfile for the second text", "filename"};

	/**
	 * Column numbers start at 1; p_option_setSortingOptions subtracts one from each, so the
	 * default 3,2 becomes the FileSort order {2,1}. A first value of no, in any letter case, turns
	 * wordlist sorting off.
	 */
	private static final String[] optStr_XSortWordList = {"Xswl", "XSortWordList",
			"if not \"no\" , wordlist will be sorted in oder of given columns (start counting with 1)",
			"no | Column1[,c2[,c3....]"};

	private static final String[] optStr_XSortCooccurences = {"Xsc", "XSortCooccurences",
			"if not \"no\", all cooccurences will be sorted in oder of given columns (start counting at 1)",
			"no | column1[,c2[,c3....]]"};

	/**
	 * The -ot value is lowercased, checked and written into the defaults of the sentence,
	 * neighbour and trans output type options, so an explicit -Xsc_ot, -Xnbc_ot or -Xtc_ot given
	 * alongside it still wins.
	 */
	private static final String[] optStr_defaultOutputType = {"ot", "defaultOutputType",
			"sets default outputtype for all cooccurences: types: \"" + Arrays.toString(Bigram_outputType.values()) + "\"",
			"type"};

	/**
	 * These description strings are built once at class initialisation from the enum values, so
	 * adding an enum constant also changes the help text printed by HelpFormatter.
	 */
	private static final String[] optStr_target = {"t", "target",
			"what should be calculated (optional, default \"" + CommandLineTargets.all + "\" available \"" + Arrays.toString(CommandLineTargets.values()) + "\"",
			"target1[,target2,...]"};

	private static final String[] optStr_XNeighbourCooccurence_outputType = {"Xnbc_ot", "XNeighbourcooccurence_outputType",
			"used outputType for NeighbourCooccurences (optional, default: " + Bigram_outputType.numbers + " available values: " + Arrays.toString(Bigram_outputType.values()),
			"outputType"};

	private static final String[] optStr_XTransCooccurence_outputType = {"Xtc_ot", "XTranscooccurence_outputType",
			"used outputType for transCooccurences (optional, default: " + Bigram_outputType.numbers + " available values: " + Arrays.toString(Bigram_outputType.values()),
			"outputType"};

	/**
	 * Without -out the base name is the first input path plus .out; every output file, temporary
	 * unit file and HSQLDB file name is this path plus a fixed suffix such as .un.txt or .tempdb.
	 */
	private static final String[] optStr_outfile = {"out", "", "basename for output", "filename"};

	private static final String[] optStr_XSentenceCooccurence_outputType = {"Xsc_ot", "XSentencecooccurence_outputType",
			"used outputType for sentenceCooccurences (optional, default: " + Bigram_outputType.numbers + " available values: " + Arrays.toString(Bigram_outputType.values()),
			"outputType"};

	private static final String[] optStr_WordList_inputFileL1 = {"wl_if", "wordlist_inputFile",
			"WordList for first language(default not used)", "filename"};

	private static final String[] optStr_WordList_inputFileL2 = {"wl_if2", "wordlist_inputFile2",
			"WordList for second language(default not used)", "filename"};

	private static final String[] optStr_XWordList_outputType = {"Xwl_ot", "XWordlist_outputType",
			"used Implementation for WordListOutput (optional, default " + Unigram_outputType.numbers_words + ";    available values: " + Arrays.toString(Unigram_outputType.values()),
			"typename"};

	/**
	 * p_option_setBimapOptions accepts only values strictly between 0 and 1, so 0.6 passes while
	 * 0, 1 or 1.5 end the run with the help text.
	 */
	private static final String[] optStr_Xbimap_loadFactor = {"Xbm_lf", "Xbimap_loadFactor",
			"loadfactor for BigramHashMaps, value between 0. and 1. (optional, default 0.6)", "value between 0 and 1"};

	/**
	 * Parsed with Integer.parseInt, so the value must fit in an int; zero or a negative value
	 * makes the memory and cached_memory_hsqldb map types size themselves from the current heap
	 * instead.
	 */
	private static final String[] optStr_Xbimap_size = {"Xbm_s", "Xbimap_size",
			"used memory in Bytes for BigramMap to count coccurences (optional, default: -1 = autodetect from JVM (only change if it doesn't work)",
			"used memory in Bytes"};

	private static final String[] optStr_Xbimap_type = {"Xbm_t", "Xbimap_type",
			"used Implementation for Bigram-Map (optional, default: " + Bigram_type.memory + " available values: " + Bigram_type.getValuesAsString(),
			"typename"};

	/**
	 * Applies only to reading the raw input texts; input wordlists and every output file use the
	 * fixed UTF-8 in p_outputcharset.
	 */
	private static final String[] optStr_XinputCharset = {"Xic", "Xinputcharset",
			"used charset for inputtextfiles (optional, default  \"utf-8\" available values: \"" + Arrays.toString(Charset.availableCharsets().keySet().toArray()) + "\"",
			"charset"};

	/**
	 * The value is checked against Locale.getISOLanguages, which lists bare lowercase language
	 * codes, so de is accepted but de_DE is rejected.
	 */
	private static final String[] optStr_Xlocale = {"Xl", "Xlocale",
			"used locale to write significances, will influence interpretation of floats (1.2 (en) 1,2(de) (optional, default: \"en\" available values: " + Arrays.toString(Locale.getAvailableLocales()),
			"ISO-639 language code"};

	private static final String[] optStr_XNeighbourCooccurence_significanceMeasure = {"Xnbc_sm", "Xneighbourcooccurence_significanceMeasure",
			"used measure to calculate significance of neighbourCooccurences (optional, default: " + SignificanzMeasure.loglikelyhood + " available values: " + Arrays.toString(SignificanzMeasure.values()),
			"measure"};

	private static final String[] optStr_XTransCooccurence_significanceMeasure = {"Xtc_sm", "Xtranscooccurence_significanceMeasure",
			"used measure to calculate significance of transCooccurences (optional, default: " + SignificanzMeasure.loglikelyhood + " available values: " + Arrays.toString(SignificanzMeasure.values()),
			"measure"};

	private static final String[] optStr_XNeighbourCooccurence_significanceOutputFormat = {"Xnbc_sof", "Xneighbourcooccurence_significanceOutputFormat",
			"outputformat for significances of neighbourcooccurences (optional, default: " + SignificancePrecision.floatingpoint + ",2" + " available values: " + Arrays.toString(SignificancePrecision.values()),
			"type[,parameters,...]"};

	private static final String[] optStr_XTransCooccurence_significanceOutputFormat = {"Xtc_sof", "Xtranscooccurence_significanceOutputFormat",
			"outputformat for significances of transcooccurences (optional, default: " + SignificancePrecision.floatingpoint + ",2" + " available values: " + Arrays.toString(SignificancePrecision.values()),
			"type[,parameters,...]"};

	private static final String[] optStr_XSentenceCooccurence_significanceOutputFormat = {"Xsc_sof", "Xsentencecooccurence_significanceOutputFormat",
			"outputformat for significances of sentencecooccurences (optional, default: " + SignificancePrecision.floatingpoint + ",2" + " available values: " + Arrays.toString(SignificancePrecision.values()),
			"type[,parameters,...]"};

	/**
	 * The first value names a CooccurenzFilter constant; the two threshold filters read their
	 * limit from the second value, so for them a second value is required, as in
	 * significanceThereshold,2.5.
	 */
	private static final String[] optStr_XNeighbourCoocurence_Filter = {"Xnbc_f", "Xneighbourcoocurence_filter",
			"used filter for neighbourCooccurences (optional, default: " + CooccurenzFilter.none + " available values: " + Arrays.toString(CooccurenzFilter.values()),
			"filter,parameters,..."};

	private static final String[] optStr_XTransCooccurence_Filter = {"Xtc_f", "Xtranscooccurence_filter",
			"used filter for transCoocurencesCooccurences (optional, default: " + CooccurenzFilter.significanceThereshold + ",1.0 " + " available values: " + Arrays.toString(CooccurenzFilter.values()),
			"filter,parameters,..."};

	private static final String[] optStr_XSentenceCooccurence_significanceMeasure = {"Xsc_sm", "XSentenceCooccurence_significancesMeasure",
			"used measure to calculate significance of sentenceCooccurences (optional, default: \"" + SignificanzMeasure.loglikelyhood + "\"" + " available values: \"" + Arrays.toString(SignificanzMeasure.values()) + "\"",
			"measure"};

	private static final String[] optStr_XSentenceCoocurence_Filter = {"Xsc_f", "XSentenceCooccurence_filter",
			"used filter for sentenceCooccurences (optional, default: \"" + CooccurenzFilter.cooccurenceThereshold + ",1\" available values: " + Arrays.toString(CooccurenzFilter.values()),
			"filter,parameters,..."};

	/**
	 * getOptions turns this into a flag without arguments; p_option_checkParameters rejects it
	 * unless -wl_if is given, and for the second text it only takes effect when -wl_if2 is given
	 * as well.
	 */
	private static final String[] optStr_XWordList_ignoreNewWords = {"Xwl_inw", "Xwordlist_ignoreNewWords",
			"ignores unknown words completly (optional, requires wordlist_inputFile", ""};

	/**
	 * Chooses the hash map unigram counters in prepareStage2 and the hash map number-to-word
	 * converters in runStage2; without it the list based versions are used.
	 */
	private static final String[] optStr_XWordList_useMap = {"Xwl_um", "Xwordlist_useMap",
			"when using an inputWordList use a Map instead of a List implementation for unigramCounts and WordList (optional, requires wordList_inputFile, default not set);    gain memory savings for big wordlists and but small texts,with less words,slightly slower than list, about twice memory required, if whole wordlist is used)",
			""};
	
	/**
	 * Shared by stages 3 to 5: the first of them that runs creates it through p_bimap_type.getMap,
	 * later ones reuse it, and only cleanUpEveryThing closes it.
	 */
	private BigramMap l_bigramMap;

	/**
	 * Filter and measure objects are rebuilt in each prepare step from the p_ enum choices and are
	 * read by the Bigram_outputType factory when it creates the writer, so they must be set before
	 * the writer is made.
	 */
	private CooccurenceFilter l_NeighbourCooccurence_filter;
	private CooccurenceFilter l_TransCooccurrence_filter;

	private SignificanceMeasure l_NeighbourCooccurence_significanceMeasure;
	private SignificanceMeasure l_TransCooccurence_significanceMeasure;

	/**
	 * Each writer is created by a Bigram_outputType factory in the matching prepare step and
	 * closed in the matching cleanUp step, before runStage6 sorts the files it wrote.
	 */
	private BigramWriter l_NeighbourCooccurence_WriterL1;
	private BigramWriter l_TransCoocurence_WriterL1L2;
	private BigramWriter l_NeighbourCooccurence_WriterL2;
	
	/**
	 * Number-to-word lookups built in runStage2 from the word list and the unigram counts; they
	 * stay open past stage 2 only when needWordConverterL1 or needWordConverterL2 finds a later
	 * step that needs them.
	 */
	private WordListMap_Number2Char l_numberToWordConverterL1;
	private WordListMap_Number2Char l_numberToWordConverterL2;

	/**
	 * Filled from -wl_if in prepareStage1 and passed to tokenisation as a reference list; with
	 * -Xwl_inw it becomes the read-only l_wordlistL1 and this field is set to null.
	 */
	private WordListMap_WLCreator l_referenceWordlistL1;

	private WordListMap_WLCreator l_referenceWordlistL2;
	
	private CooccurenceFilter l_SentenceCooccurence_filter;

	private SignificanceMeasure l_SentenceCooccurence_significanceMeasure;

	private BigramWriter l_SentenceCooccurence_WriterL1;

	/**
	 * Reads the raw first text; open only from prepareStage1 until cleanUpStage1.
	 */
	private UnitReader_AsCharacterSequence l_textReaderL1;

	private BigramWriter l_SentenceCooccurence_WriterL2;

	private UnitReader_AsCharacterSequence l_textReaderL2;

	/**
	 * Created once in prepareStage1 and reused for the second text.
	 */
	private WordTokenizer l_tokenizer;

	private UnigramMap l_unigramcountL1;

	private UnigramWriter l_unigramCountWriterL1;

	/**
	 * Result of stage 2; the loglikelyhood measure reads counts and unit totals from it, so
	 * UNIGRAMSTATISTICL1 must run before any cooccurrence step, which p_options_setCommandtargets
	 * ensures by always adding wordlist.
	 */
	private UnigramStatisticWithMeshPoints<UnigramStatistic> l_unigramStatisticL1;

	/**
	 * Opened on l_FileBinUnitFile1 in prepareStage2 and rewound by later prepare steps, so the one
	 * temporary file feeds every counting pass over the first text.
	 */
	private UnitReader_AsIntArray l_unitReaderL1;

	/**
	 * Writes the tokenised first text as int arrays to l_FileBinUnitFile1 during stage 1.
	 */
	private UnitWriter_AsIntArray l_unitWriterL1;

	/**
	 * Word-to-number map grown during tokenisation; it is closed in cleanUpStage2 at the latest,
	 * after runStage2 has copied its entries into the converter when one is needed.
	 */
	private WordListMap_WLCreator l_wordlistL1;

	
	private UnigramMap l_unigramcountL2;

	private UnigramWriter l_unigramCountWriterL2;

	private UnigramStatisticWithMeshPoints<UnigramStatistic> l_unigramStatisticL2;

	private UnitReader_AsIntArray l_unitReaderL2;

	private UnitWriter_AsIntArray l_unitWriterL2;

	private WordListMap_WLCreator l_wordlistL2;

	private Logger logger;

	/**
	 * The Option fields are created by getOptions; code that reads them, including
	 * getDefaultValuesAsProperty and every p_option_ method, must run after that call.
	 */
	private Option opt_bimap_loadFactor;

	private Option opt_bimap_size;

	private Option opt_bimap_type;

	private Option opt_inputCharset;

	private Option opt_target;

	private Option opt_infile1;

	private Option opt_infile2;

	private Option opt_locale;

	private Option opt_sortWordList;

	private Option opt_sortCooccurences;
	
	
	private Option opt_NeighbourCooccurence_Filter;

	private Option opt_NeighbourCooccurence_outputType;

	private Option opt_NeighbourCooccurence_significancesMeasure;

	private Option opt_NeighbourCooccurence_significancesOutputFormat;

	private Option opt_TransCooccurence_significancesMeasure;


	private Option opt_TransCooccurence_Filter;
	
	private Option opt_TransCooccurence_significancesOutputFormat;

	private Option opt_TransCooccurence_outputType;

	/**
	 * Base filename for all output file
	 * The exact filename will be generated through adding specific suffixes like .un.txt or .sc.txt <br/>
	 * Default name will be infile+".out"
	 */
	private Option opt_outfile1;


	
	private Option opt_SentenceCooccurence_Filter;
	private Option opt_SentenceCooccurence_outputType;
	private Option opt_SentenceCooccurence_significancesMeasure;
	private Option opt_SentenceCooccurence_significancesOutputFormat;
	private Option opt_wordlist_ignoreNewWords;
	private Option opt_wordlist_inputFile1;
	private Option opt_wordlist_inputFile2;
	private Option opt_wordlist_outputType;
	private Option opt_wordlist_useMap;

	private Option opt_defaultCooccurenceOutputType;

	private Options options;

	/**
	 * Assigned only here and read by the writer factories and runStage6, so neighbour and
	 * transcooccurrence results each go to two files, for example .rnb.txt and .lnb.txt, and both
	 * of them are sorted.
	 */
	private boolean p_TransCooccurences_separateInverse = true;

	private boolean p_NeighbourCooccurencesL1_separateInverse = true;

	private boolean p_NeighbourCooccurencesL2_separateInverse = true;

	
	private float p_bimap_loadFactor;

	/**
	 * Command-line targets after all has been expanded; p_options_SetupTargets turns them into
	 * globalTargets.
	 */
	private EnumSet<CommandLineTargets> p_cmdtargets = EnumSet.noneOf(CommandLineTargets.class);

	/**
	 * Bytes for the in-memory bigram map; zero or less lets the map factory size it from the heap.
	 */
	private long p_bimap_size;

	/**
	 * Steps that run will execute, filled by p_options_SetupTargets; needWordConverterL1 and
	 * needWordConverterL2 also read it to decide which objects stay open between stages.
	 */
	private EnumSet<Targets> globalTargets= EnumSet.noneOf(Targets.class);

	private Bigram_type p_bimap_type;

	/**
	 * Temporary files holding the tokenised texts from stage 1 for stages 2 to 5, named from the
	 * output base with a .tmp suffix.
	 */
	private File l_FileBinUnitFile1, l_FileBinUnitFile2;

	private File l_FileUnigramOutputFile1,l_FileUnigramOutputFile2;

	private File l_FileSCoocOutputFile1, l_FileSCoocOutputFile2;

	private File l_FileLNBCoocOutputFile1, l_FileLNBCoocOutputFile2;

	private File l_FileRNBCoocOutputFile1, l_FileRNBCoocOutputFile2;

	private File l_FileTrCoocOutputFile12, l_FileTrCoocOutputFile21;

	/**
	 * Encoding of inputfiles for text processing <br/>
	 * Default UTF-8 <br/>
	 */
	private Charset p_inputcharset;

	/**
	 * Encoding used for all output files <br/>
	 * Always UTF-8 <br/>
	 * 
	 */
	private Charset p_outputcharset;

	/**
	 * Parsed command line; every option lookup checks it before falling back to the defaults
	 * table.
	 */
	private CommandLine p_cmd;

	/**
	 * Each step stores a description of what it is about to try before calls that may throw; the
	 * handlers in run and setParametersFromCommandLine print it, so the text shown describes the
	 * last step started.
	 */
	private String p_errormessage;

	private File p_inputfile1;
	private File p_inputfile2;

	/**
	 * Locale used for number to string transformation<br/>
	 * These locales only used for writing numbers to files<br/>
	 * Default Locale is en (english)<br/>
	 * this influences the way floating point numbers are written, en 1.22, de 1,22<br/>
	 * see Locale for detailed informations about locales<br/>
	 * 
	 */
	private Locale p_locale;

	private File p_outputfileBaseName;

	private File p_outputfile2;

	/**
	 * Zero-based column order passed to FileSort, or null after no was given, which skips sorting
	 * the unigram files.
	 */
	private int[] p_WordListSortOrder;

	/**
	 * Zero-based column order used for every cooccurrence file, or null to skip sorting them.
	 */
	private int[] p_CooccurenceSortOrder;

	private Bigram_outputType p_SentenceCooccurence_outputType;

	private CooccurenzFilter p_SentenceCooccurence_Filter;

	/**
	 * Full -Xsc_f argument array: index 0 is the filter name, index 1 the threshold read by
	 * CooccurenzFilter.
	 */
	private String[] p_SentenceCooccurence_filterParameters;

	private SignificancePrecision p_SentenceCooccurence_significanceOutputFormat;

	/**
	 * Full -Xsc_sof argument array: index 0 is the precision, index 1 an optional digit count read
	 * by the writer factories.
	 */
	private String[] p_SentenceCooccurence_significanceOutputFormatParameters;

	private SignificanzMeasure p_SentenceCoocurence_significanceMeasure;

	private Bigram_outputType p_NeighbourCooccurence_outputType;

	private Bigram_outputType p_TransCoocurence_outputType;

	private CooccurenzFilter p_NeighbourCooccurence_Filter;

	private CooccurenzFilter p_TransCooccurence_Filter;

	private String[] p_TransCooccurence_filterParameters;

	private String[] p_NeighbourCooccurence_filterParameters;

	private SignificancePrecision p_NeighbourCooccurence_significanceOutputFormat;

	private SignificancePrecision p_TransCooccurence_significanceOutputFormat;

	private String[] p_NeighbourCooccurence_significanceOutputFormatParameters;

	private String[] p_TransCooccurence_significanceOutputFormatParameters;

	private SignificanzMeasure p_NeighbourCoocurence_significanceMeasure;

	private SignificanzMeasure p_TransCoocurence_significanceMeasure;

	private boolean p_wordlist_ignoreNewWords;

	private File p_wordlist_inputFile1;

	private File p_wordlist_inputFile2;

	/**
	 * Load factor for the hash map converters built in runStage2; no option changes it.
	 */
	private float p_wordlist_loadfac = 0.6f;

	private Unigram_outputType p_wordlist_outputType;

	private boolean p_wordlist_useMap;

	/**
	 * Created at the start of run; every stage hands its open readers, maps and writers to it for
	 * the actual counting.
	 */
	private Poser poser;

	/**
	 * Defaults keyed by short option name: single-argument defaults are Strings, multiple-argument
	 * ones String arrays. p_option_setDefaultCooccurenceOptions and p_option_setWordlistOptions
	 * overwrite entries while parsing.
	 */
	private Properties props;

	/**
	 * Estimates the usable heap memory: 85% of the maximum heap minus the heap currently used
	 * @return usable memory in bytes
	 */
	private static long getUsableFreeMem()
	{
		long currentMem = 0;
		MemoryMXBean mmxb = ManagementFactory.getMemoryMXBean();
		MemoryUsage hmusage = mmxb.getHeapMemoryUsage();
		// With a 1000 MB maximum heap and 200 MB in use this gives 850 - 200 = 650 MB.
		currentMem = (long) (0.85 * hmusage.getMax()) - hmusage.getUsed();
		return currentMem ;
	}

	/**
	 * Main Method of Poser
	 * Runs Poser in commandline mode
	 * For parameters see {@link PoserStarter}
	 * @param args List of commandline options for program
	 */
	public static void main(String[] args) {
		// init exits the JVM on invalid arguments, so run only starts with every p_ field and
		// globalTargets set.
		PoserStarter ps = new PoserStarter();  
		ps.init(args);
		ps.run();
	}

	/**
	 * cleans all objects, which are open
	 */
	private void cleanUpEveryThing()
	{
		// Each object is closed in its own try, so one failure does not stop the rest. A field is
		// cleared only after a successful close, so a second call retries just the ones that
		// failed. Handles the L1 objects, the L2 reader, unigram map and converter, and the shared
		// bigram map.
		p_errormessage = "Failure during closing files";

		if (l_unigramcountL1 != null)
		{
			try {
				l_unigramcountL1.close();
				l_unigramcountL1=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_unigramCountWriterL1 != null)
		{
			try {
				l_unigramCountWriterL1.close();
				l_unigramCountWriterL1=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_bigramMap != null)
		{
			try {
				l_bigramMap.close();
				l_bigramMap=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_SentenceCooccurence_WriterL1 != null)
		{
			try {
				l_SentenceCooccurence_WriterL1.close();
				l_SentenceCooccurence_WriterL1=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_NeighbourCooccurence_WriterL1 != null)
		{
			try {
				l_NeighbourCooccurence_WriterL1.close();
				l_NeighbourCooccurence_WriterL1=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_textReaderL1 != null)
		{
			try {
				l_textReaderL1.close();
				l_textReaderL1=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_unitReaderL1 != null)
		{
			try {
				l_unitReaderL1.close();
				l_unitReaderL1=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_unitWriterL1 != null)
		{
			try {
				// The message is replaced inside the try, so this and every later failure in this
				// method prints the newest text until another close sets its own.
				p_errormessage = "Problem closing temporary binary Textfile";
				l_unitWriterL1.close();
				l_unitWriterL1=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_referenceWordlistL1 != null)
		{
			try {
				l_referenceWordlistL1.close();
				l_referenceWordlistL1=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_wordlistL1 != null)
		{
			try {
				p_errormessage = "Failure during closing wordlist";
				l_wordlistL1.close();
				l_wordlistL1=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_numberToWordConverterL1 != null)
		{
			try {
				p_errormessage = "Failure during closing Converter";
				l_numberToWordConverterL1.close();
				l_numberToWordConverterL1=null;

			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}	

		if (l_unigramcountL2 != null)
		{
			try {
				l_unigramcountL2.close();
				l_unigramcountL2=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_unitReaderL2 != null)
		{
			try {
				l_unitReaderL2.close();
				l_unitReaderL2=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		if (l_numberToWordConverterL2 != null)
		{
			try {
				p_errormessage = "Failure during closing Converter";
				l_numberToWordConverterL2.close();
				l_numberToWordConverterL2=null;
			} catch (Exception e) {
				System.err.println(p_errormessage);
				e.printStackTrace();
			}
		}

		// Asks the JVM to reclaim the closed maps and lists before the sort stage allocates.
		System.gc();
	}

	/**
	 * Closes the stage 1 objects of one text; any target other than TOKENIZETEXTL1 is treated as
	 * the second text. Unlike cleanUpEveryThing, a failing close propagates to run, which prints
	 * p_errormessage and exits.
	 */
	private void cleanUpStage1(Targets runTarget) throws Exception
	{
		//==========================
		// cleanups after Ausführen
		//==========================
		if (runTarget == Targets.TOKENIZETEXTL1)
		{
			if (l_textReaderL1 != null)
			{
				p_errormessage = "Problem closing Inputfile, I will ignoe this";
				l_textReaderL1.close();
				l_textReaderL1 = null;
			}
			if (l_unitWriterL1 != null)
			{
				p_errormessage = "Problem closing temporary binary Textfile";
				l_unitWriterL1.close();
				l_unitWriterL1=null;
			}
			if (l_referenceWordlistL1 != null)
			{
				l_referenceWordlistL1.close();
				l_referenceWordlistL1=null;
			}
			// The word list stays open only when a later step needs a number-to-word converter,
			// since runStage2 builds the converter from it; otherwise it is released now.
			if (! needWordConverterL1(runTarget))
			{
				l_wordlistL1.close();
				l_wordlistL1=null;
			}
		}
		else
		{
			if (l_textReaderL2 != null)
			{
				p_errormessage = "Problem closing Inputfile, I will ignoe this";
				l_textReaderL2.close();
				l_textReaderL2 = null;
			}
			if (l_unitWriterL2 != null)
			{
				p_errormessage = "Problem closing temporary binary Textfile";
				l_unitWriterL2.close();
				l_unitWriterL2=null;
			}
			if (l_referenceWordlistL2 != null)
			{
				l_referenceWordlistL2.close();
				l_referenceWordlistL2=null;
			}
			if (! needWordConverterL2(runTarget))
			{
				l_wordlistL2.close();
				l_wordlistL2=null;
			}
		}		
		System.gc();
	}

	/**
	 * Closes the unigram writer and the word list, whose entries now live in the converter if one
	 * was built, and closes the converter too when no later step needs it.
	 */
	private void cleanUpStage2(Targets runTarget) throws Exception
	{
		if (runTarget == Targets.UNIGRAMSTATISTICL1)
		{
			l_unigramCountWriterL1.close();
			l_unigramCountWriterL1=null;
			
			// Here runTarget is UNIGRAMSTATISTICL1, so the range in needWordConverterL1 drops
			// TOKENIZETEXTL1 to UNIGRAMSTATISTICL1 from the remaining steps; the null test covers
			// runs where runStage2 built no converter.
			if (! needWordConverterL1(runTarget) && l_numberToWordConverterL1 != null)
			{
				p_errormessage = "Failure during closing Converter";
				l_numberToWordConverterL1.close();
				l_numberToWordConverterL1 = null;
			}
			
			if (l_wordlistL1!= null)
			{
				p_errormessage = "Failure during closing wordlist";
				l_wordlistL1.close();
				l_wordlistL1=null;
			}
		}
		else
		{
			l_unigramCountWriterL2.close();
			l_unigramCountWriterL2=null;
			
			if (! needWordConverterL2(runTarget) && l_numberToWordConverterL2 != null)
			{
				p_errormessage = "Failure during closing Converter";
				l_numberToWordConverterL2.close();
				l_numberToWordConverterL2 = null;
			}
			
			if (l_wordlistL2 != null)
			{
				p_errormessage = "Failure during closing wordlist";
				l_wordlistL2.close();
				l_wordlistL2=null;
			}
		}
		System.gc();
	}

	/**
	 * Closes only the sentence writer of the given text; the shared bigram map stays open for the
	 * following stages.
	 */
	private void cleanUpStage3(Targets runTarget) throws Exception
	{
		if (runTarget == Targets.SENTENCECOOCCURENCESL1)
		{
			if (l_SentenceCooccurence_WriterL1 != null)
			{
				l_SentenceCooccurence_WriterL1.close();
				l_SentenceCooccurence_WriterL1 = null;
			}
		}
		else
		{
			if (l_SentenceCooccurence_WriterL2 != null)
			{
				l_SentenceCooccurence_WriterL2.close();
				l_SentenceCooccurence_WriterL2 = null;
			}
		}
	}

	/**
	 * Closes only the neighbour writer of the given text; the bigram map stays open.
	 */
	private void cleanUpStage4(Targets runTarget) throws Exception
	{
		if (runTarget == Targets.NEIGHBOURCOOCCURENCESL1)
		{
			if (l_NeighbourCooccurence_WriterL1 != null)
			{
				l_NeighbourCooccurence_WriterL1.close();
				l_NeighbourCooccurence_WriterL1 = null;
			}
		}
		else
		{
			if (l_NeighbourCooccurence_WriterL2 != null)
			{
				l_NeighbourCooccurence_WriterL2.close();
				l_NeighbourCooccurence_WriterL2 = null;
			}
		}
		System.gc();
	}

	/**
	 * Closes the single transcooccurrence writer; runTarget is not consulted because only one
	 * trans target exists.
	 */
	private void cleanUpStage5(Targets runTarget) throws Exception
	{
		if (l_TransCoocurence_WriterL1L2 != null)
		{
			l_TransCoocurence_WriterL1L2.close();
			l_TransCoocurence_WriterL1L2=null;
		}
		System.gc();
	}

	// assumes that no Options are multiple-define Arugments, 
	// has to check for occurence in commandline !
	// specialised
	private void setSingleArgumentedOptionDefault(Properties p,Option o, String defaultvalue) 
	{
		// Checks only the option's shape; whether it appears on the command line is tested later
		// by p_option_getValue.
		if (o == null)
		{
			throw new IllegalArgumentException("option is null");
		}
		if (o.hasArgs())
		{
			throw new IllegalArgumentException("option requires multiple Arguments \"" + o.getOpt() + "\"");
		}
		// Overwrites any earlier default, which p_option_setDefaultCooccurenceOptions relies on to
		// change the three output type defaults after parsing.
		p.setProperty(o.getOpt(), defaultvalue);
	}

	// assumes that no Options are multiple definable Arugments, 
	// has to check for occurence in commandline !
	// specialised
	private void setMultipleArgumentedOptionDefault(Properties p,Option o, String ... defaultvalue) 
	{
		if (o == null)
		{
			throw new IllegalArgumentException("option is null");
		}
		if (! o.hasArgs())
		{
			throw new IllegalArgumentException("option does not allows multiple Arguments \"" + o.getOpt() + "\"");
		}
		// Stored with put as a String array, so Properties.getProperty would return null for it;
		// p_option_getValues reads it back with get and a cast.
		p.put(o.getOpt(), defaultvalue);
	}
	
	
	/**
	 * Returns a {@link Properties} objects, it contains the default values for all 
	 * command line options <br/>
	 * These values can be removed and changed for testnings
	 * @return
	 */
	public Properties getDefaultValuesAsProperty()
	{
		// Built on the first call and cached in props; it needs getOptions to have run first,
		// because a null option field makes the setter throw IllegalArgumentException.
		if (props == null)
		{
			props = new Properties();
	
			//=========================
			// Optionen vorbelegen
			//=========================
			
			setSingleArgumentedOptionDefault(props,opt_inputCharset,"UTF-8");
			setSingleArgumentedOptionDefault(props,opt_locale,"en");
			setSingleArgumentedOptionDefault(props,opt_wordlist_inputFile1,"");
			setSingleArgumentedOptionDefault(props,opt_wordlist_inputFile2,"");
			// Word list output with words by default; that choice also makes needWordConverterL1
			// keep the word list and build a converter.
			setSingleArgumentedOptionDefault(props,opt_wordlist_outputType,Unigram_outputType.numbers_words.toString());
			setSingleArgumentedOptionDefault(props,opt_bimap_type,Bigram_type.memory.toString());
			setSingleArgumentedOptionDefault(props,opt_bimap_size, "-1");
			setSingleArgumentedOptionDefault(props,opt_bimap_loadFactor, "0.6");
			setSingleArgumentedOptionDefault(props,opt_SentenceCooccurence_outputType, Bigram_outputType.numbers.toString());
			setSingleArgumentedOptionDefault(props,opt_SentenceCooccurence_significancesMeasure, SignificanzMeasure.loglikelyhood.toString());
			// A filter name plus its threshold; CooccurenzFilter.significanceThereshold parses 1.
			// from index 1 as 1.0.
			setMultipleArgumentedOptionDefault(props,opt_SentenceCooccurence_Filter, CooccurenzFilter.significanceThereshold.toString(), "1.");
			setMultipleArgumentedOptionDefault(props,opt_SentenceCooccurence_significancesOutputFormat, SignificancePrecision.floatingpoint.toString(), "2");
			setSingleArgumentedOptionDefault(props,opt_NeighbourCooccurence_outputType, Bigram_outputType.numbers.toString());
			setMultipleArgumentedOptionDefault(props,opt_NeighbourCooccurence_significancesOutputFormat, SignificancePrecision.floatingpoint.toString(), "2");
			// all is expanded in p_options_setCommandtargets to every other command-line target.
			setMultipleArgumentedOptionDefault(props,opt_target,"all");
			setMultipleArgumentedOptionDefault(props,opt_NeighbourCooccurence_Filter,CooccurenzFilter.none.toString());
			setSingleArgumentedOptionDefault(props,opt_NeighbourCooccurence_significancesMeasure,SignificanzMeasure.loglikelyhood.toString());
			setSingleArgumentedOptionDefault(props,opt_bimap_size,"-1");
			setSingleArgumentedOptionDefault(props,opt_TransCooccurence_outputType, Bigram_outputType.numbers.toString());
			setSingleArgumentedOptionDefault(props,opt_TransCooccurence_significancesMeasure, SignificanzMeasure.loglikelyhood.toString());
			setMultipleArgumentedOptionDefault(props,opt_TransCooccurence_Filter, CooccurenzFilter.significanceThereshold.toString(), "1.");
			setMultipleArgumentedOptionDefault(props,opt_TransCooccurence_significancesOutputFormat, SignificancePrecision.floatingpoint.toString(), "2");
			// Column numbers starting at 1: 3,2 becomes the zero-based order {2,1}; when the word
			// list output type is numbers, p_option_setWordlistOptions replaces it with 2,1.
			setMultipleArgumentedOptionDefault(props,opt_sortWordList,"3","2");
			// Cooccurrence files are sorted by columns 1 then 4, that is the zero-based order
			// {0,3}.
			setMultipleArgumentedOptionDefault(props,opt_sortCooccurences,"1","4");
		}
		return props;
	}

	/**
	 * Creates a Commandline option.  Do nod add this option to an Comandline - it is only a parameter definition<br/>
	 * This method creates an opional commandline option, with multiple arguments.
	 * @param opt_option1
	 * @return Option properly initialised
	 */
	private Option createOptionOptionalMultipleArgs(String[] opt_option1) {
		// OptionBuilder keeps its settings in static state until create resets it, so these calls
		// must run as one unbroken sequence on one thread.
		OptionBuilder.isRequired(false);
		OptionBuilder.hasArgs();					// mehere Argumente
		OptionBuilder.withArgName(opt_option1[3]);	// Name für das Argument
		OptionBuilder.withDescription(opt_option1[2]);
		// With a comma separator, an argument such as -t wordlist,sort arrives as the two values
		// wordlist and sort.
		OptionBuilder.withValueSeparator(',');
		OptionBuilder.withLongOpt(opt_option1[1]);
		Option o = OptionBuilder.create(opt_option1[0]);		// Erzeuge Option (Name/Langschreibweise)
		return o;
	}

	/**
	 * Creates a Commandline option.  Do nod add this option to an Comandline - it is only a parameter definition<br/>
	 * This method creates an opional commandline option, with an single argument.
	 * @param opt_option1
	 * @return Option properly initialised
	 */
	private Option createOptionOptionalOneArg(String[] opt_option1) {
		// Same static builder sequence as above, but for exactly one argument and without a
		// separator, so commas stay part of the value.
		OptionBuilder.isRequired(false);
		OptionBuilder.hasArg();					//ein Argument
		OptionBuilder.withArgName(opt_option1[3]);	// Name für das Argument
		OptionBuilder.withDescription(opt_option1[2]);
		OptionBuilder.withLongOpt(opt_option1[1]);
		Option o = OptionBuilder.create(opt_option1[0]);		// Erzeuge Option (Name/Langschreibweise)
		return o;
	}

	/**
	 * Returns {@link Options} to define possible valid command line options for PoserStarter<br/>
	 * <strong>Warning:</strong> This method using and changing any given {@link Options}, it is not thread-safe<br/>
	 * 
	 * 
	 * @return a fully initialised Option objects, containing all posible command line options - with no exception - for the program
	 */
	public Options getOptions() {
		// Builds the option definitions once and caches them; the first call also fills every opt_
		// field, which the defaults table and every p_option_ method read.
		if (this.options == null)
		{
			//Initialisiere Optionen
			//========================

			//Datei 1
			opt_infile1 = createOptionOptionalOneArg(optStr_infileL1);
			// Marked required, so BasicParser reports its absence as a ParseException and
			// parseCommandLine prints help and exits.
			opt_infile1.setRequired(true);

			opt_inputCharset = createOptionOptionalOneArg(optStr_XinputCharset);

			opt_defaultCooccurenceOutputType = createOptionOptionalOneArg(optStr_defaultOutputType);

			opt_bimap_type = createOptionOptionalOneArg(optStr_Xbimap_type);

			opt_bimap_size = createOptionOptionalOneArg(optStr_Xbimap_size);

			opt_bimap_loadFactor = createOptionOptionalOneArg(optStr_Xbimap_loadFactor);

			opt_locale = createOptionOptionalOneArg(optStr_Xlocale);

			opt_SentenceCooccurence_outputType = createOptionOptionalOneArg(optStr_XSentenceCooccurence_outputType);

			opt_SentenceCooccurence_significancesMeasure = createOptionOptionalOneArg(optStr_XSentenceCooccurence_significanceMeasure);

			opt_SentenceCooccurence_Filter = createOptionOptionalMultipleArgs(optStr_XSentenceCoocurence_Filter);

			opt_target = createOptionOptionalMultipleArgs(optStr_target);

			opt_infile2 = createOptionOptionalOneArg(optStr_infileL2);

			opt_outfile1 = createOptionOptionalOneArg(optStr_outfile);

			opt_wordlist_inputFile1 = createOptionOptionalOneArg(optStr_WordList_inputFileL1);

			opt_wordlist_inputFile2 = createOptionOptionalOneArg(optStr_WordList_inputFileL2);

			opt_wordlist_outputType = createOptionOptionalOneArg(optStr_XWordList_outputType);

			opt_wordlist_ignoreNewWords = createOptionOptionalOneArg(optStr_XWordList_ignoreNewWords);
			// Zero arguments turn this option into a flag; p_option_setWordlistOptions only tests
			// its presence.
			opt_wordlist_ignoreNewWords.setArgs(0);

			opt_wordlist_useMap = createOptionOptionalOneArg(optStr_XWordList_useMap);
			opt_wordlist_useMap.setArgs(0);

			opt_SentenceCooccurence_significancesOutputFormat = createOptionOptionalMultipleArgs(optStr_XSentenceCooccurence_significanceOutputFormat);

			opt_NeighbourCooccurence_outputType = createOptionOptionalOneArg(optStr_XNeighbourCooccurence_outputType);

			opt_NeighbourCooccurence_significancesMeasure = createOptionOptionalOneArg(optStr_XNeighbourCooccurence_significanceMeasure);

			opt_NeighbourCooccurence_Filter = createOptionOptionalMultipleArgs(optStr_XNeighbourCoocurence_Filter);

			opt_NeighbourCooccurence_significancesOutputFormat = createOptionOptionalMultipleArgs(optStr_XNeighbourCooccurence_significanceOutputFormat);

			opt_TransCooccurence_outputType = createOptionOptionalOneArg(optStr_XTransCooccurence_outputType);

			opt_TransCooccurence_significancesMeasure = createOptionOptionalOneArg(optStr_XTransCooccurence_significanceMeasure);

			opt_TransCooccurence_Filter = createOptionOptionalMultipleArgs(optStr_XTransCooccurence_Filter);

			opt_TransCooccurence_significancesOutputFormat = createOptionOptionalMultipleArgs(optStr_XTransCooccurence_significanceOutputFormat);

			opt_sortWordList = createOptionOptionalMultipleArgs(optStr_XSortWordList);

			opt_sortCooccurences = createOptionOptionalMultipleArgs(optStr_XSortCooccurences);

			//=============
			// definiere Optionen
			//============
			this.options = new Options();

			//Optional
			this.options.addOption(opt_defaultCooccurenceOutputType);
			this.options.addOption(opt_target);
			this.options.addOption(opt_infile1);
			this.options.addOption(opt_infile2);
			this.options.addOption(opt_outfile1);
			this.options.addOption(opt_inputCharset);
			this.options.addOption(opt_locale);
			this.options.addOption(opt_wordlist_useMap);
			this.options.addOption(opt_wordlist_outputType);
			this.options.addOption(opt_wordlist_ignoreNewWords);
			this.options.addOption(opt_wordlist_inputFile1);
			this.options.addOption(opt_wordlist_inputFile2);
			this.options.addOption(opt_bimap_type);
			this.options.addOption(opt_bimap_size);
			this.options.addOption(opt_bimap_loadFactor);
			this.options.addOption(opt_SentenceCooccurence_Filter);
			this.options.addOption(opt_SentenceCooccurence_outputType);
			this.options.addOption(opt_SentenceCooccurence_significancesMeasure);
			this.options.addOption(opt_SentenceCooccurence_significancesOutputFormat);
			this.options.addOption(opt_NeighbourCooccurence_Filter);
			this.options.addOption(opt_NeighbourCooccurence_outputType);
			this.options.addOption(opt_NeighbourCooccurence_significancesMeasure);
			this.options.addOption(opt_NeighbourCooccurence_significancesOutputFormat);
			this.options.addOption(opt_TransCooccurence_Filter);
			this.options.addOption(opt_TransCooccurence_outputType);
			this.options.addOption(opt_TransCooccurence_significancesMeasure);
			this.options.addOption(opt_TransCooccurence_significancesOutputFormat);
			this.options.addOption(opt_sortWordList);
			this.options.addOption(opt_sortCooccurences);

		}

		return this.options;
	}
	
	/**
	 * Initialises {@link PoserStarter} for commandline mode<br/>
	 * Parameters are the same as arguments of {@link PoserStarter#main main()}
	 * @param args command line arguments
	 */
	public void init(String[] args)
	{
		// parseCommandLine must come first: it creates the options and p_cmd that every setter in
		// setParametersFromCommandLine reads.
		parseCommandLine(args);
		setParametersFromCommandLine();
	}

	private void p_option_checkParameters() throws RuntimeException {

		// Runs after p_option_setWordlistOptions, so both the flag and p_wordlist_inputFile1 are
		// already resolved.
		if (p_wordlist_ignoreNewWords)
		{
			if (p_wordlist_inputFile1 == null)
			{
				p_errormessage = opt_wordlist_ignoreNewWords.getOpt() + " requires an InputFile as Wordlist";
				throw new IllegalArgumentException();	
			}	
		}

		// A missing wordlist only produces a warning here; the map versions are still used.
		if (p_wordlist_useMap)
		{
			if (p_wordlist_inputFile1 == null)
			{
				System.err.println("Warning: Option \""+opt_wordlist_useMap.getOpt()+"\" used without InputFile as Wordlist, this is suboptimal");
			}
		}
	} 

	private String p_option_getBasicErrorString(Option o) {
		// getOptionValue gives null for an option not on the command line, so the text then shows
		// null as the value.
		return "Error on  option : \""+"-" + o.getOpt() + " / --" + o.getLongOpt() +"\"  =  \""+p_cmd.getOptionValue(o.getOpt()) + "\";";
	}

	private void p_option_setBimapOptions() throws RuntimeException {

		//============================
		// Ermittle Parameter
		//============================
		String par;

		// The command-line value if given, else the default memory.
		par = p_option_getValue(opt_bimap_type,getDefaultValuesAsProperty());
		p_option_checkCommandValues(opt_bimap_type,util_objectAtoStringA(Bigram_type.values()),par);

		// The name has already been checked against Bigram_type, so valueOf finds a constant.
		p_bimap_type = Bigram_type.valueOf(par);		
		if (p_bimap_type == null)
		{
			throw new IllegalArgumentException();
		}

		par = p_option_getValue(opt_bimap_size,getDefaultValuesAsProperty());
		try {
			// The value must fit in an int, so sizes above 2147483647 bytes fail here even though
			// the field is a long.
			p_bimap_size = Integer.parseInt(par);
		} catch (NumberFormatException e) {
			p_errormessage = p_option_getBasicErrorString(opt_bimap_size) ;
			throw new IllegalArgumentException();
		}						

		par = p_option_getValue(opt_bimap_loadFactor,getDefaultValuesAsProperty());
		try {
			p_bimap_loadFactor = Float.parseFloat(par);
			// Both ends are excluded: 0.6 passes, while 0, 1.0 and 1.5 are routed to the same
			// error path as text that is not a number.
			if ((p_bimap_loadFactor >= 1.) || (p_bimap_loadFactor <= 0.))
			{
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			par = "";
			p_errormessage = p_option_getBasicErrorString(opt_bimap_loadFactor);
			p_errormessage +="\navailable values are \"" + "between 0.0 and 1.0" + "\"";
			throw new IllegalArgumentException(e);
		}
	}			

	private void p_option_setLocaleAndCharsetOptions() throws RuntimeException {
		String par;
		
		par = p_option_getValue(opt_inputCharset, getDefaultValuesAsProperty());
		// The comparison is exact against the canonical names from availableCharsets, so UTF-8
		// passes while utf-8 is rejected before Charset.forName is reached.
		p_option_checkCommandValues(opt_inputCharset,Charset.availableCharsets().keySet().toArray(new String[0]),par);
		p_inputcharset = Charset.forName(par);
		if (p_inputcharset == null)
		{
			throw new IllegalArgumentException();
		}
		
		// Every output file, and every input wordlist, is written or read as UTF-8 regardless of
		// -Xic.
		p_outputcharset = Charset.forName("utf-8");
		
		par = p_option_getValue(opt_locale,getDefaultValuesAsProperty());
		p_option_checkCommandValues(opt_locale,Arrays.asList(Locale.getISOLanguages()).toArray(new String[0]),par);
		// Only a language code reaches this point, so the locale has no country part.
		p_locale = new Locale(par);
		if (p_locale == null)
		{
			throw new IllegalArgumentException();
		}
	}

	private void p_option_setNeighbourCooccurenceOptions() throws RuntimeException {
		String o;
		//==========================
		// Ermittle Optionparameter
		//==========================
		o = p_option_getValue(opt_NeighbourCooccurence_outputType,getDefaultValuesAsProperty());
		// The output type may have been retargeted by -ot through the defaults table.
		p_option_checkCommandValues(opt_NeighbourCooccurence_outputType,util_objectAtoStringA(Bigram_outputType.values()),o);
		p_NeighbourCooccurence_outputType = Bigram_outputType.valueOf(o);
		if (p_NeighbourCooccurence_outputType == null)
		{
			throw new IllegalArgumentException();
		}

		try {
			// The first value is the filter name; the full array is kept because the threshold
			// filters read index 1 later.
			String[] ox = p_option_getValues(opt_NeighbourCooccurence_Filter, getDefaultValuesAsProperty());
			p_option_checkCommandValues(opt_NeighbourCooccurence_Filter,util_objectAtoStringA(CooccurenzFilter.values()),ox[0]);
			p_NeighbourCooccurence_Filter = CooccurenzFilter.valueOf(ox[0]);
			p_NeighbourCooccurence_filterParameters = ox;
			if (p_NeighbourCooccurence_Filter == null)
			{
				throw new RuntimeException();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		try {
			// Same pattern for the precision: index 0 names it, index 1 may hold a digit count
			// read by the writer factory.
			String[] ox = p_option_getValues(opt_NeighbourCooccurence_significancesOutputFormat,getDefaultValuesAsProperty());
			p_option_checkCommandValues(opt_NeighbourCooccurence_significancesOutputFormat,util_objectAtoStringA(SignificancePrecision.values()),ox[0]);
			p_NeighbourCooccurence_significanceOutputFormat = SignificancePrecision.valueOf(ox[0]);
			p_NeighbourCooccurence_significanceOutputFormatParameters = ox;
			if (p_NeighbourCooccurence_significanceOutputFormat == null)
			{
				throw new RuntimeException();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		try {
			o = p_option_getValue(opt_NeighbourCooccurence_significancesMeasure,getDefaultValuesAsProperty());
			p_option_checkCommandValues(opt_NeighbourCooccurence_significancesMeasure,util_objectAtoStringA(SignificanzMeasure.values()),o);
			p_NeighbourCoocurence_significanceMeasure = SignificanzMeasure.valueOf(o);
			if (p_NeighbourCoocurence_significanceMeasure == null)
			{
				throw new RuntimeException();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	/**
	 * Runs after p_option_setWordlistOptions, which may have replaced the wordlist sort default.
	 */
	private void p_option_setSortingOptions() throws RuntimeException {
		//=========================== 
		// Ermittle Sortier Order
		//=========================== 

		String[] p = p_option_getValues(opt_sortWordList,getDefaultValuesAsProperty());
		// A first value of no turns sorting off; any other list must consist only of whole
		// numbers.
		if (p[0].equalsIgnoreCase("no"))
		{
			p_WordListSortOrder = null;
		}
		else
		{
			try {
				p_WordListSortOrder = new int[p.length];
				for (int i=0;i< p.length;i++)
				{
					// User columns start at 1, FileSort columns at 0: -Xswl 2,1 becomes {1,0}; a
					// non-number such as a stores the hint text and rethrows.
					p_WordListSortOrder[i] = Integer.parseInt(p[i]) -1;
				}
			} catch (NumberFormatException e) {
				p_errormessage = p_option_getBasicErrorString(opt_sortWordList);
				p_errormessage += "\n you have to add column numbers starting at 1, f.e. 2,1; to sort for occurence and word";
				throw e;
			}
		}

		p = p_option_getValues(opt_sortCooccurences,getDefaultValuesAsProperty());
		if (p[0].equalsIgnoreCase("no"))
		{
			p_CooccurenceSortOrder = null;
		}
		else
		{
			try {
				p_CooccurenceSortOrder = new int[p.length];
				for (int i=0;i< p.length;i++)
				{
					p_CooccurenceSortOrder[i] = Integer.parseInt(p[i]) -1;
				}
			} catch (NumberFormatException e) {
				p_errormessage = p_option_getBasicErrorString(opt_sortCooccurences);
				p_errormessage += "\n you have to add column numbers starting at 1, f.e. 1,4; to sort for source wordnumber and significance";
				throw e;
			}
		}
	}

	private void p_option_setTransCooccurenceOptions() throws RuntimeException {
		String o;
		//=============================
		// Ermittle Optionsparameter
		//=============================
		o = p_option_getValue(opt_TransCooccurence_outputType,getDefaultValuesAsProperty());
		// Same steps as the neighbour settings, applied to the trans options and fields.
		p_option_checkCommandValues(opt_TransCooccurence_outputType,util_objectAtoStringA(Bigram_outputType.values()),o);
		p_TransCoocurence_outputType = Bigram_outputType.valueOf(o);
		if (p_TransCoocurence_outputType == null)
		{
			throw new IllegalArgumentException();
		}

		try {
			String[] ox = p_option_getValues(opt_TransCooccurence_Filter,getDefaultValuesAsProperty());
			p_option_checkCommandValues(opt_TransCooccurence_Filter,util_objectAtoStringA(CooccurenzFilter.values()),ox[0]);
			p_TransCooccurence_Filter = CooccurenzFilter.valueOf(ox[0]);
			p_TransCooccurence_filterParameters = ox;
			if (p_TransCooccurence_Filter == null)
			{
				throw new RuntimeException();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		try {
			String[] ox = p_option_getValues(opt_TransCooccurence_significancesOutputFormat, getDefaultValuesAsProperty());
			p_option_checkCommandValues(opt_TransCooccurence_significancesOutputFormat,util_objectAtoStringA(SignificancePrecision.values()),ox[0]);
			p_TransCooccurence_significanceOutputFormat = SignificancePrecision.valueOf(ox[0]);
			p_TransCooccurence_significanceOutputFormatParameters = ox;
			if (p_TransCooccurence_significanceOutputFormat == null)
			{
				throw new RuntimeException();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		try {
			o = p_option_getValue(opt_TransCooccurence_significancesMeasure,getDefaultValuesAsProperty());
			p_option_checkCommandValues(opt_TransCooccurence_significancesMeasure,util_objectAtoStringA(SignificanzMeasure.values()),o);
			p_TransCoocurence_significanceMeasure = SignificanzMeasure.valueOf(o);
			if (p_TransCoocurence_significanceMeasure == null)
			{
				throw new RuntimeException();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	private void p_option_setDefaultCooccurenceOptions() {
		String par;
		// ========================================
		// resette alle Cooccurence Defaults
		// ========================================
		if (p_cmd.hasOption(opt_defaultCooccurenceOutputType.getOpt()))
		{
			// Lowercased before the check, so -ot WORDS is accepted; the value then replaces the
			// defaults of the three per-kind output types, and this method must run before their
			// setters read them.
			par = p_cmd.getOptionValue(opt_defaultCooccurenceOutputType.getOpt()).toLowerCase().trim();
			p_option_checkCommandValues(opt_defaultCooccurenceOutputType,util_objectAtoStringA(Bigram_outputType.values()),par);
			setSingleArgumentedOptionDefault(getDefaultValuesAsProperty(),opt_SentenceCooccurence_outputType,par);
			setSingleArgumentedOptionDefault(getDefaultValuesAsProperty(),opt_NeighbourCooccurence_outputType,par);
			setSingleArgumentedOptionDefault(getDefaultValuesAsProperty(),opt_TransCooccurence_outputType,par);
		}	

	}

	private void p_option_setSentenceCooccurenceOptions() throws RuntimeException {
		String o;
		//================================
		// Ermittle Parameter
		//===============================
		o = p_option_getValue(opt_SentenceCooccurence_outputType,getDefaultValuesAsProperty());
		p_option_checkCommandValues(opt_SentenceCooccurence_outputType,util_objectAtoStringA(Bigram_outputType.values()),o);
		p_SentenceCooccurence_outputType = Bigram_outputType.valueOf(o);
		if (p_SentenceCooccurence_outputType == null)
		{
			throw new IllegalArgumentException();
		}

		try {
			String[] x = p_option_getValues(opt_SentenceCooccurence_Filter,getDefaultValuesAsProperty());
			p_option_checkCommandValues(opt_SentenceCooccurence_Filter,util_objectAtoStringA(CooccurenzFilter.values()),x[0]);
			// The whole array is kept, so index 1 is available as the threshold when
			// CooccurenzFilter builds the filter.
			p_SentenceCooccurence_filterParameters = x;
			p_SentenceCooccurence_Filter = CooccurenzFilter.valueOf(x[0]);
			if (p_SentenceCooccurence_Filter == null)
			{
				throw new RuntimeException();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		try {
			String[] ox = p_option_getValues(opt_SentenceCooccurence_significancesOutputFormat,getDefaultValuesAsProperty());
			p_option_checkCommandValues(opt_SentenceCooccurence_significancesOutputFormat,util_objectAtoStringA(SignificancePrecision.values()),ox[0]);
			p_SentenceCooccurence_significanceOutputFormat = SignificancePrecision.valueOf(ox[0]);
			p_SentenceCooccurence_significanceOutputFormatParameters = ox;
			if (p_SentenceCooccurence_significanceOutputFormat == null)
			{
				throw new RuntimeException();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		try {
			o = p_option_getValue(opt_SentenceCooccurence_significancesMeasure,getDefaultValuesAsProperty());
			p_option_checkCommandValues(opt_SentenceCooccurence_significancesMeasure,util_objectAtoStringA(SignificanzMeasure.values()),o);
			p_SentenceCoocurence_significanceMeasure = SignificanzMeasure.valueOf(o);
			if (p_SentenceCoocurence_significanceMeasure == null)
			{
				throw new RuntimeException();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	private void p_option_setWordlistOptions() throws RuntimeException {
		//=============================================
		// ermittle InputFile für die Wordlist
		//============================================	
		String par;	

		// WordListmap option setzen
		if (p_cmd.hasOption(opt_wordlist_useMap.getOpt()))
		{
			// Presence alone sets the flag, since the option takes no argument.
			p_wordlist_useMap=true;
		}
		else
		{
			p_wordlist_useMap=false;
		}

		par = p_option_getValue(opt_wordlist_outputType,getDefaultValuesAsProperty());
		p_option_checkCommandValues(opt_wordlist_outputType,util_objectAtoStringA(Unigram_outputType.values()),par);

		p_wordlist_outputType = Unigram_outputType.valueOf(par);
		if (p_wordlist_outputType == null)
		{
			throw new IllegalArgumentException();
		}
		// The numbers word list holds only number and count, so by default it is sorted by count, then number.
		if (p_wordlist_outputType == Unigram_outputType.numbers) setMultipleArgumentedOptionDefault(getDefaultValuesAsProperty(),opt_sortWordList,"2","1");

		// An empty string, the default, means no first-language wordlist.
		par = p_option_getValue(opt_wordlist_inputFile1,getDefaultValuesAsProperty());
		// Preset so that a failed readability check below reports this option.
		p_errormessage = p_option_getBasicErrorString(opt_wordlist_inputFile1);

		if ((par != null ) && (! par.equals("")))
		{
			p_wordlist_inputFile1 = new File(par);
			// Only readability is checked here; the file is parsed in prepareStage1.
			if (! p_wordlist_inputFile1.canRead())
			{
				p_errormessage += "\n file \"" + p_wordlist_inputFile1 + "\" is not readable";
				throw new IllegalArgumentException();
			}
		}
		else
		{
			p_wordlist_inputFile1 = null;
		}

		par = p_option_getValue(opt_wordlist_inputFile2,getDefaultValuesAsProperty());
		p_errormessage = p_option_getBasicErrorString(opt_wordlist_inputFile2);

		if ((par != null) && (! par.equals("")))
		{
			p_wordlist_inputFile2 = new File(par);
			if (! p_wordlist_inputFile2.canRead())
			{
				p_errormessage += "\n file \"" + p_wordlist_inputFile2 + "\" is not readable";
				throw new IllegalArgumentException();
			}
		}
		else
		{
			p_wordlist_inputFile2 = null;
		}

		//============================================
		// Ermittle ob fixe Wordlist verwendet wird
		//============================================
		if (p_cmd.hasOption(opt_wordlist_ignoreNewWords.getOpt()))
		{
			p_wordlist_ignoreNewWords = true;
		}
		else
		{
			p_wordlist_ignoreNewWords = false;
		}
	}

	/**
	 * Returns Array of arguments of option - or even default values in memory<br/>
	 * Options must allow multiple arguments, otherwise structural error in cmd line objects
	 * @param option if null, will throw Illegal Argument Exception
	 * @param defaultValues Option must always have default values set!
	 * @return Array of Strings containing arguments, the default values if option has not been set
	 */
	private String[] p_option_getValues(Option option, Properties defaultValues)
	{
		String par;
		if ((option == null) || (defaultValues == null))
		{
			throw new IllegalArgumentException();
		}

		// Looks up by short name, which is also the key used in the defaults table.
		par=option.getOpt();
		if (p_cmd.hasOption(par))
		{
			// Values from the command line replace the default array wholesale, e.g. -Xsc_f none
			// yields just {none}.
			return p_cmd.getOptionValues(par);
		}
		else
		{
			// The cast requires the default to have been stored with
			// setMultipleArgumentedOptionDefault.
			return (String[])defaultValues.get(par);
		}
	}

	/**
	 * Returns Argument of option - or even default value in memory<br/>
	 * Options must allow a single arguments, otherwise structural error in cmd line objects
	 * @param option if null, will throw Illegal Argument Exception
	 * @param defaultValues Option must always have default values set!
	 * @return String containing argument, the default value if option has not been set
	 */
	private String p_option_getValue(Option option, Properties defaultValues)
	{
		String par;
		if ((option == null) || (defaultValues == null))
		{
			throw new IllegalArgumentException();
		}

		par=option.getOpt();
		if (p_cmd.hasOption(par))
		{
			return p_cmd.getOptionValue(par);
		}
		else
		{
			// Reads a String default; an option without one yields null here.
			return defaultValues.getProperty(par);
		}
	}

	/**
	 * Converts an Array of Objects to an Array of type String, types are changed through calling the toString() method
	 * if an value is null it will be converted to the String "null"
	 * @param e not null
	 * @return never null
	 */
	private static String[] util_objectAtoStringA(Object[] e) {
		String[] result = new String[e.length];
		for (int i=0;i< e.length;i++)
		{
			result[i] = e[i] == null ? "null" : e[i].toString();
		}
		return result;
	}


	/**
	 * Converts String Array to an enum type
	 * @param <E> EnumType, all entries of String array must be within enum specified by targetType
	 * @param source not null, all entries must not be null, and be of type targetType
	 * @param targetType destination type for conversion 
	 * @return never null
	 */
	private static <E extends Enum<E>> EnumSet<E> util_transform(String[] source,Class<E> targetType){
		// EnumSet ignores repeats, so wordlist,wordlist gives one element; Enum.valueOf throws for
		// unknown names, which the caller has already rejected.
		EnumSet<E> result = EnumSet.noneOf(targetType);
		for (int i=0;i< source.length;i++)
		{
			result.add(Enum.valueOf(targetType, source[i]));
		}
		return result;
	}

	/**
	 * @param o option, must not be null
	 * @param availableValues list of availabe values for option as string
	 * @param optionValues values, must not be null
	 * @throws IllegalArgumentException if one of the values does not match within the options
	 */
	private void p_option_checkCommandValues(Option o, String[] availableValues, String ... optionValues) throws IllegalArgumentException {

		// The message is set before the test so that an exception thrown below or by the caller
		// reports this option and its allowed values.
		p_errormessage = p_option_getBasicErrorString(o);
		p_errormessage += "\navailable values are \"" + Arrays.toString(availableValues) + "\"";
		List<String> x = Arrays.asList(optionValues);
		// Returns normally only when every given value appears in availableValues; any other value
		// leaves the method with a RuntimeException.
		if (x.retainAll(Arrays.asList(availableValues)))
		{
			throw new IllegalArgumentException();
		}
	}


	private void p_options_setCommandtargets() throws RuntimeException {
		String[] o;

		// Setze cmdtargets
		o = p_option_getValues(opt_target,getDefaultValuesAsProperty());
		p_option_checkCommandValues(opt_target,util_objectAtoStringA(CommandLineTargets.values()),o);
		// map Cmd target auf targets
		p_cmdtargets = util_transform(o, CommandLineTargets.class);

		if (p_cmdtargets.contains(CommandLineTargets.all))
		{
			// all, alone or mixed with others, becomes {wordlist, neighbourcooccurences,
			// sentencecooccurences, transcooccurences, sort}.
			p_cmdtargets = EnumSet.complementOf(EnumSet.of(CommandLineTargets.all));
		}

		// wordliste wird implizid immer verwendet
		p_cmdtargets.add(CommandLineTargets.wordlist);

	}

	private void p_options_SetupTargets() {
		// A second input file is what makes a run bilingual; every L2 step and the trans step
		// depend on this flag.
		boolean twoLanguages = p_inputfile2 != null;
		// Setze tekonisierungsaufgaben
		if (p_cmdtargets.contains(CommandLineTargets.wordlist))
		{
			// wordlist is always present, so tokenising and counting the first text happen in
			// every run.
			globalTargets.add(Targets.TOKENIZETEXTL1);
			globalTargets.add(Targets.UNIGRAMSTATISTICL1);
			if (twoLanguages)
			{
				globalTargets.add(Targets.TOKENIZETEXTL2);				
				globalTargets.add(Targets.UNIGRAMSTATISTICL2);				
			}
		}

		if (p_cmdtargets.contains(CommandLineTargets.sentencecooccurences)) // satzgebundene Cooccurences
		{
			globalTargets.add(Targets.SENTENCECOOCCURENCESL1);	
			if (twoLanguages) 
			{
				globalTargets.add(Targets.SENTENCECOOCCURENCESL2);	
			}
		}

		if (p_cmdtargets.contains(CommandLineTargets.neighbourcooccurences)) 
		{
			globalTargets.add(Targets.NEIGHBOURCOOCCURENCESL1);
			if (twoLanguages)
			{
				globalTargets.add(Targets.NEIGHBOURCOOCCURENCESL2);				
			}
		}

		// Setze Transcoocurences
		if (twoLanguages && p_cmdtargets.contains(CommandLineTargets.transcooccurences))	//Transcoocurences
		{
			// Transcooccurrences need a second input file and the target transcooccurences.
			globalTargets.add(Targets.TRANSCOOCCURENCES);
		}

		//=============
		// Setze Dateinamen
		//============
		if (twoLanguages)
		{
			// With base corpus.out, the first text's unigram file is corpus.out.Lang1.un.txt and
			// the two trans files are corpus.out.L1L2.tr.txt and corpus.out.L2L1.tr.txt.
			l_FileBinUnitFile1 = new File(p_outputfileBaseName.getPath()+".BinUnits1.tmp");
			l_FileBinUnitFile2 = new File(p_outputfileBaseName.getPath()+".BinUnits2.tmp");
			l_FileUnigramOutputFile1 = new File(p_outputfileBaseName.getPath()+ ".Lang1.un.txt");
			l_FileUnigramOutputFile2 = new File(p_outputfileBaseName.getPath()+ ".Lang2.un.txt");
			l_FileSCoocOutputFile1 = new File(p_outputfileBaseName.getPath()+ ".Lang1.sc.txt");
			l_FileSCoocOutputFile2 = new File(p_outputfileBaseName.getPath()+ ".Lang2.sc.txt");
			l_FileLNBCoocOutputFile1 = new File(p_outputfileBaseName.getPath()+ ".Lang1.lnb.txt");
			l_FileLNBCoocOutputFile2 = new File(p_outputfileBaseName.getPath()+ ".Lang2.lnb.txt");
			l_FileRNBCoocOutputFile1 = new File(p_outputfileBaseName.getPath()+ ".Lang1.rnb.txt");
			l_FileRNBCoocOutputFile2 = new File(p_outputfileBaseName.getPath()+ ".Lang2.rnb.txt");
			l_FileTrCoocOutputFile12 = new File(p_outputfileBaseName.getPath()+ ".L1L2.tr.txt");
			l_FileTrCoocOutputFile21 = new File(p_outputfileBaseName.getPath()+ ".L2L1.tr.txt");

		}
		else
		{
			// With one text the names drop the language part, e.g. corpus.out.un.txt; the L2 and
			// trans file fields stay null.
			l_FileBinUnitFile1 = new File(p_outputfileBaseName.getPath()+".BinUnits.tmp");
			l_FileUnigramOutputFile1 = new File(p_outputfileBaseName.getPath()+ ".un.txt");
			l_FileSCoocOutputFile1 = new File(p_outputfileBaseName.getPath()+ ".sc.txt");
			l_FileLNBCoocOutputFile1 = new File(p_outputfileBaseName.getPath()+ ".lnb.txt");
			l_FileRNBCoocOutputFile1 = new File(p_outputfileBaseName.getPath()+ ".rnb.txt");
		}
		
		// Sortierung wenn nötig
		if (p_cmdtargets.contains(CommandLineTargets.sort))
		{
			globalTargets.add(Targets.SORTFILES);
		}
		
	}

	private void p_options_setFiles() throws RuntimeException {
		//=======================
		// Ermittle Datein
		//=======================

		p_inputfile1 = new File(p_cmd.getOptionValue(opt_infile1.getOpt()));
		p_errormessage = p_option_getBasicErrorString(opt_infile1);					
		if (! p_inputfile1.canRead())
		{
			p_errormessage += " file can not be read";
			throw new IllegalArgumentException();
		}

		if (p_cmd.hasOption(opt_infile2.getOpt()))
		{
			// -in2 is optional; p_inputfile2 stays null without it, which p_options_SetupTargets
			// reads as a single-text run.
			p_inputfile2 = new File(p_cmd.getOptionValue(opt_infile2.getOpt()));
			p_errormessage = p_option_getBasicErrorString(opt_infile2);

			if (! p_inputfile2.canRead())
			{
				p_errormessage += " file can not be read";
				throw new IllegalArgumentException();
			}
		}	

		p_errormessage = p_option_getBasicErrorString(opt_outfile1);

		if (p_cmd.hasOption(opt_outfile1.getOpt()))
		{
			p_outputfileBaseName = new File(p_cmd.getOptionValue(opt_outfile1.getOpt()));
		}
		else
		{
			// Default base name: for -in text.txt the outputs start with text.txt.out.
			p_outputfileBaseName = new File(p_inputfile1.getPath() + ".out");
		}		
	}

	/**
	 * Verarbeite Commandline Parameter<br/>
	 * Parameter müssen nicht logisch korrekt sein, es wird lediglich die Syntax überprpft<br/>
	 * Für die Verwendung der Commandline siehe {@value org.apache.commons.cli}
	 * @param args direkt von der main Methode übernehmen 
     */
	public void parseCommandLine(String[] args) {
		// A ParseException here also covers a missing -in or an unknown option.
		Parser p = new BasicParser();
		try {
			p_cmd = p.parse(getOptions(), args);
		} catch (ParseException e) {
			System.out.println("***ERROR: " + e.getClass() + " " + e.getMessage());
			HelpFormatter f = new HelpFormatter();
			f.printHelp("parameters:", getOptions());
			// Exits with status -1 after printing usage, so init never returns with p_cmd unset.
			System.exit(-1);
			// Never reached
		}		
	}

	/**
	 * Opens the resources for tokenising one text: the raw reader, a shared tokenizer, a fresh
	 * writable word list, the temporary unit writer and, if given, the reference wordlist. Any
	 * target other than TOKENIZETEXTL1 is treated as the second text.
	 */
	private void prepareStage1(Targets runTarget) throws Exception {
		//====================
		//Starte Transformation von Text zu Temporaerer BinTextdatei und Wordliste
		//====================

		if (runTarget == Targets.TOKENIZETEXTL1)
		{							// Lese InputFile
			p_errormessage = "Couldn't open textfile  \"" + p_inputfile1 + "\"";
			l_textReaderL1 = new UnitReader_AsCharacterSequence_FromFile(p_inputfile1,p_inputcharset.name());

			// instanziere Tokenizier, wenn es noch keiuns gibt (allerdings wird es irgendwann immer da sein)
			if (l_tokenizer == null) l_tokenizer = new WordTokenizer_Standard();

			// A new word-to-number map that tokenisation may extend with unseen words.
			l_wordlistL1 = new WordListMap_C2NMemoryHashMap();
			l_wordlistL1.setWriteable(true);


			// Erzeuge temporäre Datei für UnitData in BinFile
			p_errormessage = "Couldn't create temporary binary Textfile \"" + l_FileBinUnitFile1 + "\"";
			l_unitWriterL1 = new UnitWriter_AsIntArray_BinFile(l_FileBinUnitFile1);

			if (p_wordlist_inputFile1 != null)
			{
				p_errormessage = "Error during loading input Wordlist \"" + p_wordlist_inputFile1 + "\"";
				l_referenceWordlistL1 = new WordListMap_C2NMemoryHashMap();
				// Input wordlists are read as UTF-8 with the -Xl locale, not with -Xic, and the
				// reader is closed right after its entries are copied into the map.
				WordListReader wlr = new UnigramFileReader(p_wordlist_inputFile1,p_outputcharset, p_locale);
				l_referenceWordlistL1.putAll(wlr);
				wlr.close();
			}

			// Swaps in the reference list as a read-only word list; p_option_checkParameters has
			// made sure -wl_if exists, so the reference is not null here.
			if (p_wordlist_ignoreNewWords)
			{
				l_wordlistL1.close();
				l_wordlistL1=null;
				l_wordlistL1 = l_referenceWordlistL1;
				l_wordlistL1.setWriteable(false);
				l_referenceWordlistL1 = null;
			}
		}
		else
		{
			// Lese InputFile
			p_errormessage = "Couldn't open textfile  \"" + p_inputfile2 + "\"";
			l_textReaderL2 = new UnitReader_AsCharacterSequence_FromFile(p_inputfile2,p_inputcharset.name());

			// instanziere Tokenizier, wenn es noch keiuns gibt (allerdings wird es irgendwann immer da sein)
			if (l_tokenizer == null) l_tokenizer = new WordTokenizer_Standard();

			l_wordlistL2 = new WordListMap_C2NMemoryHashMap();
			l_wordlistL2.setWriteable(true);

			// Erzeuge temporäre Datei für UnitData in BinFile
			p_errormessage = "Couldn't create temporary binary Textfile \"" + l_FileBinUnitFile2 + "\"";
			l_unitWriterL2 = new UnitWriter_AsIntArray_BinFile(l_FileBinUnitFile2);


			if (p_wordlist_inputFile2 != null)
			{
				p_errormessage = "Error during loading input Wordlist \"" + p_wordlist_inputFile2 + "\"";
				l_referenceWordlistL2 = new WordListMap_C2NMemoryHashMap();
				WordListReader wlr = new UnigramFileReader(p_wordlist_inputFile2,p_outputcharset, p_locale);
				l_referenceWordlistL2.putAll(wlr);
				wlr.close();
			}

			// For the second text the swap happens only when -wl_if2 was given; otherwise its word
			// list stays writable.
			if (p_wordlist_ignoreNewWords && l_referenceWordlistL2 != null)
			{
				l_wordlistL2.close();
				l_wordlistL2=null;
				l_wordlistL2 = l_referenceWordlistL2;
				l_wordlistL2.setWriteable(false);
				l_referenceWordlistL2 = null;
			}
		}
	}

	/**
	 * Opens the temporary unit file written in stage 1, which cleanUpStage1 has closed, and
	 * creates an empty unigram counter for it.
	 */
	private void prepareStage2(Targets runTarget) throws Exception {
		//============================
		//Erzeuge Unigrammstatistik und Wörterbuch
		//============================
		if (! TARGETS_UNIGRAMSTATISTICTARGETS.contains(runTarget)) throw new IllegalArgumentException();

		p_errormessage = "Couldn't open temporary binary Textfile";
		// Any other unigram target is treated as the second text.
		if (runTarget == Targets.UNIGRAMSTATISTICL1)
		{
			// Lese Temporäre Textdatei
			l_unitReaderL1 = new UnitReader_AsIntArray_BinFile(l_FileBinUnitFile1);

			// Erzeuge UnigramCountingfile
			l_unigramcountL1 = null;
			// -Xwl_um chooses the hash map counter; the list counter is the default.
			if (p_wordlist_useMap)
			{
				l_unigramcountL1 = new UnigramMap_MemoryHashMap();
			}
			else
			{
				l_unigramcountL1 = new UnigramMap_MemoryList();				
			}
		}
		else
		{

			// Lese Temporäre Textdatei
			l_unitReaderL2 = new UnitReader_AsIntArray_BinFile(l_FileBinUnitFile2);

			// Erzeuge UnigramCountingfile
			l_unigramcountL2 = null;
			if (p_wordlist_useMap)
			{
				l_unigramcountL2 = new UnigramMap_MemoryHashMap();
			}
			else
			{
				l_unigramcountL2 = new UnigramMap_MemoryList();				
			}
		}
	}

	/**
	 * Sets up one sentence cooccurrence pass: rewinds the first text's reader, makes sure the
	 * shared bigram map exists, then builds measure, filter and writer.
	 */
	private void prepareStage3(Targets runTarget) throws Exception {
		//===============================
		// Erzeuge Satzgebundene Cooccurence
		//===============================

		if (runTarget == Targets.SENTENCECOOCCURENCESL1)
		{
			p_errormessage = "Failure reseting binary Text reader";
			// Rewinds so that this pass starts at the first unit of the text.
			l_unitReaderL1.reset();
		}


		//Erzeuge Bigram-Map
		p_errormessage = "Failure during creation of BigramMap of type \"" + p_bimap_type + "\"";
		// Only the first cooccurrence stage creates the map; later ones reuse it.
		if (l_bigramMap == null)
		{
			l_bigramMap = p_bimap_type.getMap(this);
		}

		// The loglikelyhood measure reads l_unigramStatisticL1 and, for L2 targets,
		// l_unigramStatisticL2, so stage 2 must already have run.
		l_SentenceCooccurence_significanceMeasure =  p_SentenceCoocurence_significanceMeasure.getMeasure(this,runTarget);

		l_SentenceCooccurence_filter = p_SentenceCooccurence_Filter.getFilter(this,runTarget);

		p_errormessage = "Failure during creation of Bigram outputfile"; 
		if (runTarget == Targets.SENTENCECOOCCURENCESL1)
		{
			// The writer factory reads the measure and filter fields set just above, so those two
			// assignments must come first.
			l_SentenceCooccurence_WriterL1 = p_SentenceCooccurence_outputType.getBiWriter(this,runTarget);		
		}
		else
		{
			l_SentenceCooccurence_WriterL2 = p_SentenceCooccurence_outputType.getBiWriter(this,runTarget);
		}
	}

	/**
	 * Same pattern as prepareStage3 for neighbour cooccurrences, rewinding whichever reader
	 * belongs to runTarget.
	 */
	private void prepareStage4(Targets runTarget) throws Exception {
		//============================
		// Erzeuge Lokale Cooccurence für L1 und L2
		//===========================
		p_errormessage = "Failure during creation of BigramMap of type \"" + p_bimap_type + "\"";
		if (l_bigramMap == null)
		{
			l_bigramMap = p_bimap_type.getMap(this);
		}

		// Erzeuge SignificanceObjekt
		l_NeighbourCooccurence_significanceMeasure =  p_NeighbourCoocurence_significanceMeasure.getMeasure(this,runTarget);

		// Erzeuge Filter Objekt
		l_NeighbourCooccurence_filter = p_NeighbourCooccurence_Filter.getFilter(this,runTarget);

		if (runTarget == Targets.NEIGHBOURCOOCCURENCESL1)
		{
			p_errormessage = "Failure reseting binary Text reader";
			l_unitReaderL1.reset(); // und wieder von vorne lesen

			// erzeuge Writer 
			p_errormessage = "Failure during creation of Bigram outputfile"; 
			l_NeighbourCooccurence_WriterL1 = p_NeighbourCooccurence_outputType.getBiWriter(this,runTarget);
		}
		else
		{
			p_errormessage = "Failure reseting binary Text reader";
			l_unitReaderL2.reset(); // und wieder von vorne lesen

			// erzeuge Writer 
			p_errormessage  = "Failure during creation of Bigram outputfile";
			l_NeighbourCooccurence_WriterL2 = p_NeighbourCooccurence_outputType.getBiWriter(this,runTarget);
		}
	}

	/**
	 * Prepares the transcooccurrence pass, which needs both texts: both unit readers are rewound,
	 * and the measure reads both unigram statistics.
	 */
	private void prepareStage5(Targets runTarget) throws Exception {
		//===============================
		// Erzeuge Transcooccurence
		//===============================
		p_errormessage = "Failure during creation of BigramMap of type \"" + p_bimap_type + "\"";

		if (l_bigramMap == null)
		{
			l_bigramMap = p_bimap_type.getMap(this);
		}

		// Erzeuge SignificanceObjekt
		l_TransCooccurence_significanceMeasure = p_TransCoocurence_significanceMeasure.getMeasure(this,runTarget);

		// Erzeuge Filter Objekt

		l_TransCooccurrence_filter = p_TransCooccurence_Filter.getFilter(this,runTarget);

		// Erzeuge Lesen der Textfiles


		p_errormessage = "Failure reseting binary Text reader";
		l_unitReaderL1.reset();
		l_unitReaderL2.reset();

		// Erzeuge Writer 

		p_errormessage  = "Failure during creation of Bigram outputfile";
		// For TRANSCOOCCURENCES the factory uses the trans measure and filter that were built just
		// above.
		l_TransCoocurence_WriterL1L2 = p_TransCoocurence_outputType.getBiWriter(this,runTarget);
	}

	/**
	 * Executes globalTargets in a fixed order: tokenise both texts, count both, then sentence,
	 * neighbour and trans cooccurrences, close everything, and sort last so that the sorter reads
	 * closed files.
	 */
	public void run()
	{

		//init
		p_errormessage = "";

		//Benötigte Objekte - Definition
		// Objekte für erste Veararbeitsstufe
		l_unigramcountL1=null;
		// Only the first text's objects are reset here; the second text's fields are still null on
		// a fresh instance.
		l_bigramMap = null;
		l_SentenceCooccurence_WriterL1 = null;
		l_textReaderL1 = null;
		l_wordlistL1 = null;
		l_tokenizer = null;
		l_unitWriterL1 = null;
		l_referenceWordlistL1 = null;
		l_unitReaderL1 = null;
		l_numberToWordConverterL1 = null;
		l_unigramCountWriterL1 = null;
		l_SentenceCooccurence_significanceMeasure = null;
		l_SentenceCooccurence_filter = null;
		l_unigramStatisticL1 = null;

		try {
			// The Poser instance does the counting; each stage passes it the objects its prepare
			// step opened.
			poser = new Poser();

			if (globalTargets.contains(Targets.TOKENIZETEXTL1))
			{
				runStage1(Targets.TOKENIZETEXTL1);
			}

			if (globalTargets.contains(Targets.TOKENIZETEXTL2))
			{
				runStage1(Targets.TOKENIZETEXTL2);
			}
			

			if (globalTargets.contains(Targets.UNIGRAMSTATISTICL1))
			{
				runStage2(Targets.UNIGRAMSTATISTICL1);
			}

			if (globalTargets.contains(Targets.UNIGRAMSTATISTICL2))
			{
				runStage2(Targets.UNIGRAMSTATISTICL2);
			}

			if (globalTargets.contains(Targets.SENTENCECOOCCURENCESL1))
			{
				runStage3(Targets.SENTENCECOOCCURENCESL1);
			}

			if (globalTargets.contains(Targets.SENTENCECOOCCURENCESL2))
			{
				runStage3(Targets.SENTENCECOOCCURENCESL2);
			}

			if (globalTargets.contains(Targets.NEIGHBOURCOOCCURENCESL1))
			{
				runStage4(Targets.NEIGHBOURCOOCCURENCESL1);
			}

			if (globalTargets.contains(Targets.NEIGHBOURCOOCCURENCESL2))
			{
				runStage4(Targets.NEIGHBOURCOOCCURENCESL2);
			}

			if (globalTargets.contains(Targets.TRANSCOOCCURENCES))
			{
				runStage5(Targets.TRANSCOOCCURENCES);
			}

			// Benötigte Objekte vollständig schliessen
			cleanUpEveryThing();
			
			// Sortiere wenn nötig
			if (globalTargets.contains(Targets.SORTFILES))
			{
				// Sorting comes after every stage and cleanUpEveryThing have closed their writers.
				runStage6(Targets.SORTFILES);
			}
			
		} catch (Exception e) {

			//======= ERROR Vorgehensweise
			System.err.println(p_errormessage);
			e.printStackTrace();
			// System.exit does not return, so on this path the finally block below is not reached.
			System.exit(-1);
		} finally {
			// On success this second call finds most fields already null; it only retries objects
			// whose close failed the first time.
			cleanUpEveryThing();
		}
	}


	/**
	 * Stage 1 for one text: prepare, tokenise into the word list and the temporary unit file, then
	 * close what later stages do not need.
	 */
	private void runStage1(Targets runTarget) throws Exception {
		//============================
		// Erzeuge Wordliste und Temporäre (Bin) - Textdatei
		//============================

		if (! TARGETS_TOKENIZETEXTSTARGETS.contains(runTarget)) throw new IllegalArgumentException();

		prepareStage1(runTarget);

		p_errormessage = "Failure during tokenisation and WordListGeneration";
		if (runTarget == Targets.TOKENIZETEXTL1)
		{
			// The reference list is null without -wl_if, and also after -Xwl_inw moved it into
			// l_wordlistL1.
			poser.tokenizeAndGenerateWordList(l_textReaderL1,l_tokenizer,l_wordlistL1,l_unitWriterL1,l_referenceWordlistL1);
		}
		else
		{
			poser.tokenizeAndGenerateWordList(l_textReaderL2,l_tokenizer,l_wordlistL2,l_unitWriterL2,l_referenceWordlistL2);
		}
		//========================
		// cleanup
		//========================
		cleanUpStage1(runTarget);
	}

	/**
	 * Decides whether a number-to-word converter for the first text is needed after runTarget. It
	 * drops second-text steps and every step from TOKENIZETEXTL1 to runTarget, returns false if
	 * nothing remains, and otherwise ORs checks for trans, neighbour and sentence output of type
	 * words and for numbers_words unigram output, returning early once the remaining set is empty.
	 * The checks test globalTargets, not the remaining set.
	 */
	private boolean needWordConverterL1(Targets runTarget) {
		boolean result=false;

		EnumSet<Targets> tmp = globalTargets.clone();
		tmp.remove(Targets.TOKENIZETEXTL2);
		tmp.remove(Targets.UNIGRAMSTATISTICL2);
		tmp.remove(Targets.SENTENCECOOCCURENCESL2);
		tmp.remove(Targets.NEIGHBOURCOOCCURENCESL2);

		// Example with one text and defaults, globalTargets {TOKENIZETEXTL1, UNIGRAMSTATISTICL1,
		// NEIGHBOURCOOCCURENCESL1, SENTENCECOOCCURENCESL1, SORTFILES} and runTarget
		// TOKENIZETEXTL1: the range removes only TOKENIZETEXTL1, the cooccurrence checks see
		// numbers output and add nothing, and the unigram check sees numbers_words, so the result
		// is true.
		tmp.removeAll(EnumSet.range(Targets.TOKENIZETEXTL1, runTarget));
		if (tmp.isEmpty()) return result ;

		// TRANSCOOCCURENCES is not among the second-text steps removed above, since trans output
		// in words uses the converters of both texts.
		result = result | (globalTargets.contains(Targets.TRANSCOOCCURENCES) && p_TransCoocurence_outputType==Bigram_outputType.words);
		tmp.remove(Targets.TRANSCOOCCURENCES);
		if (tmp.isEmpty()) return result ;

		result = result | ( globalTargets.contains(Targets.NEIGHBOURCOOCCURENCESL1)  && p_NeighbourCooccurence_outputType==Bigram_outputType.words);	
		tmp.remove(Targets.NEIGHBOURCOOCCURENCESL1);
		if (tmp.isEmpty()) return result ;

		result = result | (  globalTargets.contains(Targets.SENTENCECOOCCURENCESL1)  && p_SentenceCooccurence_outputType==Bigram_outputType.words);

		tmp.remove(Targets.SENTENCECOOCCURENCESL1);
		if (tmp.isEmpty()) return result ;

		result = result | (  globalTargets.contains(Targets.UNIGRAMSTATISTICL1) && p_wordlist_outputType == Unigram_outputType.numbers_words);

		tmp.remove(Targets.UNIGRAMSTATISTICL1);
		if (tmp.isEmpty()) return result ;


		return result ;
	}

	/**
	 * Mirror of needWordConverterL1 for the second text: first-text steps are dropped instead,
	 * while the range still starts at TOKENIZETEXTL1.
	 */
	private boolean needWordConverterL2(Targets runTarget) {
		boolean result=false;

		EnumSet<Targets> tmp = globalTargets.clone();
		tmp.remove(Targets.TOKENIZETEXTL1);
		tmp.remove(Targets.UNIGRAMSTATISTICL1);
		tmp.remove(Targets.SENTENCECOOCCURENCESL1);
		tmp.remove(Targets.NEIGHBOURCOOCCURENCESL1);

		// runStage2 passes UNIGRAMSTATISTICL1, so the range removes TOKENIZETEXTL1, TOKENIZETEXTL2
		// and UNIGRAMSTATISTICL1, leaving UNIGRAMSTATISTICL2 and later steps to decide.
		tmp.removeAll(EnumSet.range(Targets.TOKENIZETEXTL1, runTarget));
		if (tmp.isEmpty()) return result ;

		result = result | (globalTargets.contains(Targets.TRANSCOOCCURENCES) && p_TransCoocurence_outputType==Bigram_outputType.words);

		tmp.remove(Targets.TRANSCOOCCURENCES);
		if (tmp.isEmpty()) return result ;

		result = result | ( globalTargets.contains(Targets.NEIGHBOURCOOCCURENCESL2) && p_NeighbourCooccurence_outputType==Bigram_outputType.words);
		tmp.remove(Targets.NEIGHBOURCOOCCURENCESL2);
		if (tmp.isEmpty()) return result ;

		result = result | ( globalTargets.contains(Targets.SENTENCECOOCCURENCESL2) && p_SentenceCooccurence_outputType==Bigram_outputType.words);
		tmp.remove(Targets.SENTENCECOOCCURENCESL2);
		if (tmp.isEmpty()) return result ;

		result = result | (globalTargets.contains(Targets.UNIGRAMSTATISTICL2) && p_wordlist_outputType == Unigram_outputType.numbers_words);
		tmp.remove(Targets.UNIGRAMSTATISTICL2);
		if (tmp.isEmpty()) return result ;

		return result ;
	}

	/**
	 * Stage 2 for one text: counts units from the temporary file into a unigram statistic, builds
	 * the number-to-word converter when later output needs words, and writes the unigram file.
	 */
	private void runStage2(Targets runTarget) throws Exception {
		//============================
		//Erzeuge Unigrammstatistik 
		//und mappe Zahlen auf Wörter
		//============================

		if (! TARGETS_UNIGRAMSTATISTICTARGETS.contains(runTarget)) throw new IllegalArgumentException();

		prepareStage2(runTarget);

		if (runTarget == Targets.UNIGRAMSTATISTICL1)
		{
			// Generiere Unigram-Counting File
			p_errormessage = "Failure during calculation of unigrams";
			// The converter check below passes TOKENIZETEXTL2, so the range it removes ends before
			// UNIGRAMSTATISTICL1 and this step's own numbers_words output counts as a need.
			l_unigramStatisticL1 = poser.generateUnigramStatistic(l_unitReaderL1,l_unigramcountL1);

			// Erzeuge NumberToWordOffsets
			if (needWordConverterL1(Targets.TOKENIZETEXTL2)) 
			{
				// The number of distinct counted units sizes the converter.
				int x = l_unigramcountL1.size();

				p_errormessage = "Failure during creation of Number to Word Converter";
				if (p_wordlist_useMap)
				{
					l_numberToWordConverterL1 = new WordListMap_N2CMemoryHashMap(x, p_wordlist_loadfac);
				}
				else
				{
					l_numberToWordConverterL1 = new WordListMap_N2CMemoryList(x);
				}

				p_errormessage = "Error during filling Number to Word Converter with Wordlist entries";
				// After this copy the word list is no longer read; cleanUpStage2 closes it.
				l_numberToWordConverterL1.putAll(l_wordlistL1,l_unigramcountL1,1);
			}

			// Generiere Unigrammfile - l_wordlist darf nun nicht mehr verwendet werden, nur WordtoNumberConverter!
			p_errormessage = "Failure during creation of Unigramwriter";
			// With numbers output the converter argument is not used, so it may be null;
			// numbers_words output relies on the converter built above.
			l_unigramCountWriterL1 = p_wordlist_outputType.getUnigramWriter(runTarget,this, l_unigramcountL1,l_numberToWordConverterL1);
			if (l_unigramCountWriterL1 != null)
			{
				p_errormessage = "Failure during writing wordlist";
				l_unigramCountWriterL1.putAll(l_unigramcountL1);
			}
		}
		else
		{
			// Generiere Unigram-Counting File
			p_errormessage = "Failure during calculation of unigrams";
			// For the second text the converter check passes UNIGRAMSTATISTICL1, which keeps
			// UNIGRAMSTATISTICL2 in the set so its own output counts as a need.
			l_unigramStatisticL2 = poser.generateUnigramStatistic(l_unitReaderL2,l_unigramcountL2);

			// Erzeuge NumberToWordOffsets
			if (needWordConverterL2(Targets.UNIGRAMSTATISTICL1)) 
			{
				int x = l_unigramcountL2.size();

				p_errormessage = "Failure during creation of Number to Word Converter";
				if (p_wordlist_useMap)
				{
					l_numberToWordConverterL2 = new WordListMap_N2CMemoryHashMap(x, p_wordlist_loadfac);
				}
				else
				{
					l_numberToWordConverterL2 = new WordListMap_N2CMemoryList(x);
				}

				p_errormessage = "Error during filling Number to Word Converter with Wordlist entries";
				l_numberToWordConverterL2.putAll(l_wordlistL2,l_unigramcountL2,1);
			}

			// Generiere Unigrammfile
			p_errormessage = "Failure during creation of Unigramwriter";
			l_unigramCountWriterL2 = p_wordlist_outputType.getUnigramWriter(runTarget,this, l_unigramcountL2,l_numberToWordConverterL2);
			if (l_unigramCountWriterL2!= null)
			{
				p_errormessage = "Failure during writing wordlist";
				l_unigramCountWriterL2.putAll(l_unigramcountL2);
			}
		}	

		cleanUpStage2(runTarget);
	}

	/**
	 * Stage 3 for one text: counts sentence cooccurrences from the unit file into the shared
	 * bigram map and writes them through the writer from prepareStage3.
	 */
	private void runStage3(Targets runTarget) throws Exception {
		//===============================
		// Erzeuge Satzgebundene Cooccurence
		//===============================

		if (! TARGETS_SENTENCECOOCCURENCETARGETS.contains(runTarget)) throw new IllegalArgumentException();

		prepareStage3(runTarget);

		p_errormessage = "Failure during calculation of bigrams";
		if (runTarget == Targets.SENTENCECOOCCURENCESL1)
		{
			// Erzeuge CooccurenceData
			poser.generateSentenceCooccurences(l_unitReaderL1,l_unigramStatisticL1,l_bigramMap,l_SentenceCooccurence_WriterL1,true);
		}
		else
		{
			// Erzeuge CooccurenceData
			poser.generateSentenceCooccurences(l_unitReaderL2,l_unigramStatisticL2,l_bigramMap,l_SentenceCooccurence_WriterL2,true);
		}

		cleanUpStage3(runTarget);
	}

	/**
	 * Stage 4 for one text, same shape as stage 3 but for neighbour cooccurrences.
	 */
	private void runStage4(Targets runTarget) throws Exception {
		//============================
		// Erzeuge Lokale Cooccurence für L1 und L2
		//===========================
		if (! TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget)) throw new IllegalArgumentException();

		prepareStage4(runTarget);

		// Konstruiere Cooccurencen
		p_errormessage = "Failure during calculation of bigrams";
		if (runTarget == Targets.NEIGHBOURCOOCCURENCESL1)
		{
			poser.generateNeighbourCooccurences(l_unitReaderL1, l_unigramStatisticL1,l_bigramMap,l_NeighbourCooccurence_WriterL1,null);
		}
		else
		{
			poser.generateNeighbourCooccurences(l_unitReaderL2, l_unigramStatisticL2, l_bigramMap, l_NeighbourCooccurence_WriterL2, null);
		}
		cleanUpStage4(runTarget);
	}

	/**
	 * Sorts each produced text file with FileSort into a new file named after it with .sorted
	 * appended, leaving the unsorted file in place. Wordlist files use p_WordListSortOrder and all
	 * cooccurrence files p_CooccurenceSortOrder; a null order skips that group.
	 */
	private void runStage6(Targets runTarget)  throws Exception {
		//=========================
		// Starte Sortierung
		//=======================		
		p_errormessage = "Failure during sorting of files";

		FileSort fs = null;
		
		if (p_WordListSortOrder!= null)
		{
			// Two type codes for numbers output and three otherwise; the codes are passed to
			// FileSort unchanged.
			char[] sortTypes = p_wordlist_outputType == Unigram_outputType.numbers ? new char[]{'i','I'} : new char[]{'i','s','I'};
			// Tab is the column separator, and every file here is read and written as UTF-8 with
			// the -Xl locale.
			fs = new FileSort("\t", p_WordListSortOrder, sortTypes );
			fs.setVerbose(true);
			fs.setInputCharset(p_outputcharset);
			fs.setOutputCharset(p_outputcharset);
			fs.setLocale(p_locale);
	
			if (globalTargets.contains(Targets.UNIGRAMSTATISTICL1))
			{
				fs.sort(l_FileUnigramOutputFile1.toString(), l_FileUnigramOutputFile1.toString()+".sorted");
			}
			
			fs = null;
			// A fresh sorter with the same settings serves the second text; it is only used when
			// UNIGRAMSTATISTICL2 ran.
			fs = new FileSort("\t", p_WordListSortOrder, sortTypes );
			fs.setVerbose(true);
			fs.setInputCharset(p_outputcharset);
			fs.setOutputCharset(p_outputcharset);
			fs.setLocale(p_locale);
			
			if (globalTargets.contains(Targets.UNIGRAMSTATISTICL2))
			{
				fs.sort(l_FileUnigramOutputFile2.toString(), l_FileUnigramOutputFile2.toString()+".sorted");
			}
		}
		
		//Sortiere Cooccurencen
		fs = null;
		if (p_CooccurenceSortOrder!= null)
		{
			fs = null;
			if (globalTargets.contains(Targets.SENTENCECOOCCURENCESL1))
			{
				fs = null;
				// The column types depend on the output type and significance precision of this
				// kind of cooccurrence.
				char[] types = runstage6_getBigramTypes(p_SentenceCooccurence_outputType, p_SentenceCooccurence_significanceOutputFormat);
				fs = new FileSort("\t", p_CooccurenceSortOrder, types );
				fs.setVerbose(true);
				fs.setInputCharset(p_outputcharset);
				fs.setOutputCharset(p_outputcharset);
				fs.setLocale(p_locale);
				fs.sort(l_FileSCoocOutputFile1.toString(), l_FileSCoocOutputFile1.toString()+".sorted");
			}

			if (globalTargets.contains(Targets.SENTENCECOOCCURENCESL2))
			{
				fs = null;
				char[] types = runstage6_getBigramTypes(p_SentenceCooccurence_outputType, p_SentenceCooccurence_significanceOutputFormat);
				fs = new FileSort("\t", p_CooccurenceSortOrder, types );
				fs.setVerbose(true);
				fs.setInputCharset(p_outputcharset);
				fs.setOutputCharset(p_outputcharset);
				fs.setLocale(p_locale);
				fs.sort(l_FileSCoocOutputFile2.toString(), l_FileSCoocOutputFile2.toString()+".sorted");
			}

			if (globalTargets.contains(Targets.NEIGHBOURCOOCCURENCESL1))
			{
				fs = null;
				char[] types = runstage6_getBigramTypes(p_NeighbourCooccurence_outputType, p_NeighbourCooccurence_significanceOutputFormat);
				fs = new FileSort("\t", p_CooccurenceSortOrder, types );
				fs.setVerbose(true);
				fs.setInputCharset(p_outputcharset);
				fs.setOutputCharset(p_outputcharset);
				fs.setLocale(p_locale);
				// The .rnb.txt file is sorted first, then the .lnb.txt file when separate inverse
				// output is on.
				fs.sort(l_FileRNBCoocOutputFile1.toString(), l_FileRNBCoocOutputFile1.toString()+".sorted");	
				if (p_NeighbourCooccurencesL1_separateInverse)
				{
					fs = null;
					fs = new FileSort("\t", p_CooccurenceSortOrder, types );
					fs.setVerbose(true);
					fs.setInputCharset(p_outputcharset);
					fs.setOutputCharset(p_outputcharset);
					fs.setLocale(p_locale);
					fs.sort(l_FileLNBCoocOutputFile1.toString(), l_FileLNBCoocOutputFile1.toString()+".sorted");
				}
			}

			if (globalTargets.contains(Targets.NEIGHBOURCOOCCURENCESL2))
			{
				fs = null;
				char[] types = runstage6_getBigramTypes(p_NeighbourCooccurence_outputType, p_NeighbourCooccurence_significanceOutputFormat);
				fs = new FileSort("\t", p_CooccurenceSortOrder, types );
				fs.setVerbose(true);
				fs.setInputCharset(p_outputcharset);
				fs.setOutputCharset(p_outputcharset);
				fs.setLocale(p_locale);
				fs.sort(l_FileRNBCoocOutputFile2.toString(), l_FileRNBCoocOutputFile2.toString()+".sorted");	
				if (p_NeighbourCooccurencesL2_separateInverse)
				{
					fs = null;
					fs = new FileSort("\t", p_CooccurenceSortOrder, types );
					fs.setVerbose(true);
					fs.setInputCharset(p_outputcharset);
					fs.setOutputCharset(p_outputcharset);
					fs.setLocale(p_locale);
					fs.sort(l_FileLNBCoocOutputFile2.toString(), l_FileLNBCoocOutputFile2.toString()+".sorted");
				}
			}

			if (globalTargets.contains(Targets.TRANSCOOCCURENCES))
			{
				fs = null;
				char[] types = runstage6_getBigramTypes(p_TransCoocurence_outputType, p_TransCooccurence_significanceOutputFormat);
				fs = new FileSort("\t", p_CooccurenceSortOrder, types );
				fs.setVerbose(true);
				fs.setInputCharset(p_outputcharset);
				fs.setOutputCharset(p_outputcharset);
				fs.setLocale(p_locale);
				// The L1L2 file is sorted first, then the L2L1 file when separate inverse output
				// is on.
				fs.sort(l_FileTrCoocOutputFile12.toString(), l_FileTrCoocOutputFile12.toString()+".sorted");
				if (p_TransCooccurences_separateInverse)
				{
					fs = null;
					fs = new FileSort("\t", p_CooccurenceSortOrder, types );
					fs.setVerbose(true);
					fs.setInputCharset(p_outputcharset);
					fs.setOutputCharset(p_outputcharset);
					fs.setLocale(p_locale);
					fs.sort(l_FileTrCoocOutputFile21.toString(), l_FileTrCoocOutputFile21.toString()+".sorted");
				}
			}			
		}
		
		fs = null;
	}


	/**
	 * Picks the FileSort column type codes for a cooccurrence file from two choices: numbers or
	 * words output, and integer or other significance precision.
	 */
	private char[] runstage6_getBigramTypes(Bigram_outputType outputType, SignificancePrecision sigPrecision) {
		char[] types = null;
		
		// Spaltentypen für die Sortierung
		char[] numbers = {'i','i','I','I'};
		char[] numbers_float = {'i','i','I','F'};
		char[] words = {'s','s','I','I'};
		char[] words_float = {'s','s','I','F'};
		
		// A null argument or precision none is rejected with IllegalArgumentException, so sorting
		// a file written with a none significance format ends the run.
		if ((outputType == null) || (sigPrecision == null) ||(sigPrecision == SignificancePrecision.none))
		{
			throw new IllegalArgumentException();
		}
		
		if (outputType == Bigram_outputType.numbers)
		{
			if (sigPrecision==SignificancePrecision.integer)
			{
				types = numbers;
			}
			else
			{
				types = numbers_float;
			}
		}
		else
		{
			if (sigPrecision==SignificancePrecision.integer)
			{
				types = words;
			}
			else
			{
				types = words_float;
			}
		}
		
		return types;
	}

	/**
	 * Stage 5: counts cooccurrences between the first and second text, passing both readers and
	 * both statistics, into the shared map and the trans writer.
	 */
	private void runStage5(Targets runTarget) throws Exception {
		//===============================
		// Erzeuge Transcooccurence
		//===============================

		if (! TARGETS_TRANSCOOCCURENCETARGETS.contains(runTarget)) throw new IllegalArgumentException();

		prepareStage5(runTarget);

		//Generiere Transcooccurencen
		p_errormessage = "Failure during calculation of Transcooccurences";
		poser.generateTransCooccurences(l_unitReaderL1, l_unitReaderL2, l_unigramStatisticL1, l_unigramStatisticL2, l_bigramMap, l_TransCoocurence_WriterL1L2, null);

		cleanUpStage5(runTarget);
	}


	/**
	 * Resolves every option into fields in a fixed order: targets, files, locale and charsets,
	 * wordlist, bigram map, -ot defaults, the three cooccurrence kinds, sorting, cross checks, and
	 * finally the steps to run. Any RuntimeException prints p_errormessage and usage and exits
	 * with -1.
	 */
	public void setParametersFromCommandLine()
	{
		//=================
		//= Verarbeite übergebenen Optionen
		//==============
		try{
			p_options_setCommandtargets(); 		// Lese Kommandoparameter
			p_options_setFiles();				// Lese Dateienparameter
			p_option_setLocaleAndCharsetOptions();
			p_option_setWordlistOptions();
			p_option_setBimapOptions();
			p_option_setDefaultCooccurenceOptions();
			p_option_setSentenceCooccurenceOptions();
			p_option_setNeighbourCooccurenceOptions();
			p_option_setTransCooccurenceOptions();
			p_option_setSortingOptions();
			p_option_checkParameters();
			
			// It needs p_inputfile2 and p_outputfileBaseName from p_options_setFiles.
			p_options_SetupTargets();			// Fülle Aktionsliste - muss nach den Optionen passieren

			// Arguments not attached to any option are rejected.
			if (p_cmd.getArgList().size() > 0 )
			{
				System.err.println(p_cmd.getArgs());
				throw new IllegalArgumentException();
			}

		} catch (RuntimeException e) {
			// NumberFormatException from the sort order parsing also lands here, since it is a
			// RuntimeException.
			System.out.println("***ERROR: " + e.getClass() + " " + e.getMessage());
			System.out.println(p_errormessage);
			HelpFormatter f = new HelpFormatter();
			f.printHelp("parameters:", getOptions());
			e.printStackTrace();
			System.exit(-1);
			//Never reached
		}
	}

	// Enumeration Definitions

	public enum Unigram_outputType{
		/**
		 * Selected with -Xwl_ot; each constant builds the unigram file writer for the first or
		 * second text, chosen by runTarget.
		 */
		numbers()
		{
			public UnigramWriter_TextFile getUnigramWriter(PoserStarter.Targets runTarget, PoserStarter starter, UnigramReader unigramcount, WordListMap_Number2Char ncw) throws Exception {
				if (! TARGETS_UNIGRAMSTATISTICTARGETS.contains(runTarget)) throw new IllegalArgumentException();

				UnigramWriter_TextFile uwtf = null;
				String s;

				if (runTarget == Targets.UNIGRAMSTATISTICL1)
				{
					s = starter.l_FileUnigramOutputFile1.getPath();
				}
				else s = starter.l_FileUnigramOutputFile2.getPath();

				File x = new File(s);
				try {
					// This writer is built without ncw, so no converter is needed for numbers
					// output.
					uwtf = new UnigramWriter_TextFile(x, UnigramWriter_TextFile.DefaultLocale(),starter.p_outputcharset, UnigramWriter_TextFile.DefaultOutputString(),UnigramWriter_TextFile.DefaultBuffferSize());
				} catch (IOException e) {
					System.err.println("Failure during creation of UnigramOutputfile");
					e.printStackTrace();
					// A creation failure ends the JVM here instead of propagating to run.
					System.exit(-1);
				}
				return uwtf;
			}

		},
		numbers_words() 
		{
			public UnigramWriter_TextFile_withWordName getUnigramWriter(PoserStarter.Targets runTarget, PoserStarter starter, UnigramReader unigramcount, WordListMap_Number2Char ncw) throws Exception{
				if (! TARGETS_UNIGRAMSTATISTICTARGETS.contains(runTarget)) throw new IllegalArgumentException();

				UnigramWriter_TextFile_withWordName uwtf = null;
				File x;

				if (runTarget == Targets.UNIGRAMSTATISTICL1)
				{
					x = starter.l_FileUnigramOutputFile1;
				}
				else
				{
					x = starter.l_FileUnigramOutputFile2;
				}

				try {
					// ncw comes from runStage2, which builds it because needWordConverterL1 and
					// needWordConverterL2 treat numbers_words unigram output as a need.
					uwtf = new UnigramWriter_TextFile_withWordName(x, ncw, UnigramWriter_TextFile.DefaultLocale(),starter.p_outputcharset, UnigramWriter_TextFile.DefaultOutputString(),UnigramWriter_TextFile.DefaultBuffferSize());
				} catch (IOException e) {
					System.err.println("Failure during creation of UnigramOutputfile");
					e.printStackTrace();
					System.exit(-1);
				}
				return uwtf;
			};

		};

		/**
		 * Creates a UnigramWriter, used by certain Targets in combination with given parameters 
		 * @param runTarget which Target this new object is used for
		 * @param starter all parameters, needed for intstanciating
		 * @param unigramcount all needed ressources during intstanciating
		 * @param ncw all needed ressources during intstanciating
		 * @return
		 * @throws Exception 
		 */
		abstract public UnigramWriter getUnigramWriter(Targets runTarget, PoserStarter starter, UnigramReader unigramcount, WordListMap_Number2Char ncw) throws Exception;

		/**
		 * Never return null
		 * @return a List of all possible Strings, separated by , no other characters, strings permit only valid java syntax identifiers
		 */
		public static String getValuesAsString() {
			// Joins the constant names with commas: numbers,numbers_words.
			StringBuilder sb = new StringBuilder("");
			boolean flag = true;
			for (Unigram_outputType s : Unigram_outputType.values())
			{
				if (!flag)
				{
					sb.append(',');
				}
				else
				{
					flag = false;
				}
				sb.append(s);
			}

			return sb.toString();
		}
	};



	public enum SignificanzMeasure{
		/**
		 * Built without any statistics, so it needs no earlier stage.
		 */
		absolute()
		{
			public SignificanceMeasure getMeasure(PoserStarter starter,Targets runTarget) {
				return new AbsolutMeasure();
			}

		},
		loglikelyhood()
		{
			// Builds one log-likelihood measure for runTarget. The first text's statistic must
			// exist; the second text's is used where present. The constructor gets first-text
			// values, and the branches below replace the unit total and the two count maps for
			// each kind of target.
			public SignificanceMeasure getMeasure(PoserStarter starter,Targets runTarget) {
				// Unigrammdaten aus der ersten Statistik
				UnigramMap unigramcountY = starter.l_unigramStatisticL1.getUnigram_counts();
				// Both totals are longs narrowed to int here.
				int NBNumberofUnits = (int) starter.l_unigramStatisticL1.getNeighbourCooccurences_tokens();
				int TextUnits = (int)starter.l_unigramStatisticL1.getUnits();

				// Unigrammdaten aus der zweiten Statistik falls vorhanden, sonst die der ersten
				UnigramMap unigramcountX = unigramcountY;
				int NBNumberofUnitsL2 = NBNumberofUnits;
				int TextsUnits = TextUnits;

				// With one text the L2 variables keep the first text's values.
				if (starter.l_unigramStatisticL2 != null)
				{
					unigramcountX = starter.l_unigramStatisticL2.getUnigram_counts();
					NBNumberofUnitsL2 = (int) starter.l_unigramStatisticL2.getNeighbourCooccurences_tokens();
					TextsUnits = (int) starter.l_unigramStatisticL2.getUnits();
				}

				LogLikelyhoodMeasure_exact2 sm = new LogLikelyhoodMeasure_exact2(unigramcountY, unigramcountY, TextUnits, 1000);

				// bestimme variable Parameter pro Target 
				if (runTarget == Targets.TRANSCOOCCURENCES) 
				{
					// Trans: the first text's unit total, with first-text counts on one side and
					// second-text counts on the other.
					sm.setNumberOfAllUnits(TextUnits);
					sm.setUnigramCount1(unigramcountY);
					sm.setUnigramCount2(unigramcountX);
				}

				if (TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget))
				{
					if (runTarget == Targets.NEIGHBOURCOOCCURENCESL1)
					{
						// Neighbour: the neighbour token total replaces the unit total, with both
						// count maps from the same text.
						sm.setNumberOfAllUnits(NBNumberofUnits);
						sm.setUnigramCount1(unigramcountY);
						sm.setUnigramCount2(unigramcountY);
					}
					else
					{
						sm.setNumberOfAllUnits(NBNumberofUnitsL2);
						sm.setUnigramCount1(unigramcountX);
						sm.setUnigramCount2(unigramcountX);				
					}
				}

				if (TARGETS_SENTENCECOOCCURENCETARGETS.contains(runTarget))
				{
					if (runTarget == Targets.SENTENCECOOCCURENCESL1)
					{
						// Sentence: the text's unit total, with both count maps from the same
						// text.
						sm.setNumberOfAllUnits(TextUnits);
						sm.setUnigramCount1(unigramcountY);
						sm.setUnigramCount2(unigramcountY);
					}
					else
					{
						sm.setNumberOfAllUnits(TextsUnits);
						sm.setUnigramCount1(unigramcountX);
						sm.setUnigramCount2(unigramcountX);						
					}
				}

				return sm;
			}
		};


		/**
		 * Each call builds a new measure object for runTarget.
		 */
		abstract public SignificanceMeasure getMeasure(PoserStarter starter,Targets runTarget);

		/**
		 * Never return null
		 * @return a List of all possible Strings, separated by , no other characters, strings permit only valid java syntax identifiers
		 */
		public static String getValuesAsString() {
			// Joins the constant names with commas: absolute,loglikelyhood.
			StringBuilder sb = new StringBuilder("");
			boolean flag = true;
			for (SignificanzMeasure s : SignificanzMeasure.values())
			{
				if (!flag)
				{
					sb.append(',');
				}
				else
				{
					flag = false;
				}
				sb.append(s);
			}

			return sb.toString();
		}
	}

	public enum SignificancePrecision {
		/**
		 * First value of the significance output format options; the writer factories map integer,
		 * none and floatingpoint to the writer's significance setters, and runStage6 picks sort
		 * types from it.
		 */
		floatingpoint,integer,none;

		/**
		 * Never return null
		 * @return a List of all possible Strings, separated by , no other characters, strings permit only valid java syntax identifiers
		 */
		public static String getValuesAsString() {
			// Joins the constant names with commas: floatingpoint,integer,none.
			StringBuilder sb = new StringBuilder("");
			boolean flag = true;
			for (SignificancePrecision s : SignificancePrecision.values())
			{
				if (!flag)
				{
					sb.append(',');
				}
				else
				{
					flag = false;
				}
				sb.append(s);
			}

			return sb.toString();
		}	
	}

	public enum CooccurenzFilter {
		/**
		 * Both threshold filters parse index 1 of the argument array for the target's kind; a
		 * missing index 1 or a non-number fails with a runtime exception when the cooccurrence
		 * stage is prepared.
		 */
		cooccurenceThereshold()
		{
			public CooccurenceFilter getFilter(PoserStarter starter,Targets runTarget) {
				if (! TARGETS_SENTENCECOOCCURENCETARGETS.contains(runTarget) && ! TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget) && ! TARGETS_TRANSCOOCCURENCETARGETS.contains(runTarget)) throw new IllegalArgumentException();	

				double par;
				if (runTarget == Targets.TRANSCOOCCURENCES)
				{
					par = new Double(starter.p_TransCooccurence_filterParameters[1]).doubleValue();
				}
				else if (TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget))
				{
					par = new Double(starter.p_NeighbourCooccurence_filterParameters[1]).doubleValue();
				}
				else
				{
					par = new Double(starter.p_SentenceCooccurence_filterParameters[1]).doubleValue();
				}

				// The count threshold is truncated toward zero: an argument of 2.9 becomes 2.
				return new CooccureenceFilter_CountThereshold((int)par);
			};

		},
		none()
		{
			public CooccurenceFilter getFilter(PoserStarter starter,Targets runTarget) {
				// Keeps every pair and needs no parameter.
				return new CooccurenceFilter_All();
			};
		},
		significanceThereshold()
		{
			public CooccurenceFilter getFilter(PoserStarter starter,Targets runTarget) {
				if (! TARGETS_SENTENCECOOCCURENCETARGETS.contains(runTarget) && ! TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget) && ! TARGETS_TRANSCOOCCURENCETARGETS.contains(runTarget)) throw new IllegalArgumentException();	

				double par;
				if (runTarget == Targets.TRANSCOOCCURENCES)
				{
					par = new Double(starter.p_TransCooccurence_filterParameters[1]).doubleValue();
				}
				else if (TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget))
				{
					par = new Double(starter.p_NeighbourCooccurence_filterParameters[1]).doubleValue();
				}
				else
				{
					par = new Double(starter.p_SentenceCooccurence_filterParameters[1]).doubleValue();
				}

				// Passed on as a double, e.g. 1. from the default becomes 1.0.
				return new CooccurenceFilter_SigThereshold(par);
			};

		};

		/**
		 * Each call builds a new filter for runTarget, reading the argument arrays resolved during
		 * option parsing.
		 */
		abstract public CooccurenceFilter getFilter(PoserStarter starter, Targets runTarget);

		/**
		 * Never return null
		 * @return a List of all possible Strings, separated by , no other characters, strings permit only valid java syntax identifiers
		 */
		public static String getValuesAsString() {
			// Joins the constant names with commas:
			// cooccurenceThereshold,none,significanceThereshold.
			StringBuilder sb = new StringBuilder("");
			boolean flag = true;
			for (CooccurenzFilter s : CooccurenzFilter.values())
			{
				if (!flag)
				{
					sb.append(',');
				}
				else
				{
					flag = false;
				}
				sb.append(s);
			}

			return sb.toString();
		}
	}


	public enum Bigram_type{
		/**
		 * Two-level map: an in-memory hash map sized from the heap in front of an HSQLDB store in
		 * a .tempdb file next to the outputs.
		 */
		cached_memory_hsqldb()
		{
			public BigramMap_Abstract getMap(PoserStarter starter) throws ClassNotFoundException, SQLException{
				BigramMap_Abstract result = null;

				File tempDBname = null;
				Connection con =null;

				tempDBname = new File(starter.p_outputfileBaseName.getPath() + ".tempdb");

				con = BigramMap_HSQLDB.getDefaultConnection(tempDBname);					
				BigramMap_HSQLDB bmDB = new BigramMap_HSQLDB(tempDBname, con);

				float loadfac = starter.p_bimap_loadFactor;
				long memsize = starter.p_bimap_size;
				if (memsize <= 0)
				{
					MemoryMXBean mmxb = ManagementFactory.getMemoryMXBean();

					MemoryUsage hmusage = mmxb.getHeapMemoryUsage();

					long totalRuntimeMemory = hmusage.getMax() - hmusage.getCommitted();
					// Without -Xbm_s the budget is half of what remains between maximum and
					// committed heap after taking off 2 MiB: with 1024 MiB max and 256 MiB
					// committed, that is (768 - 2) / 2 = 383 MiB.
					memsize = (long) (0.5 * (totalRuntimeMemory - 2 * 1024 * 1024));
					System.out.println("\n" + hmusage);
				}

				// Each entry is budgeted at 13 bytes divided by the load factor: 130,000,000 bytes
				// at 0.6 gives 130,000,000 / 21.67 = 6,000,000 items; the int cast caps larger
				// results at Integer.MAX_VALUE.
				long items = (int) Math.floor(memsize / ((8+1+4.0)/loadfac));
				System.out.println("Items:" + items);
				BigramMap_MemoryHashMap bm = new BigramMap_MemoryHashMap((int) items,loadfac);
				bm.setMaxCapacity((int) items);

				// The hash map is the first level and the database the second.
				result =new BigramMap_2Levels(bm,bmDB);
				return result;
			}		
		},
		hsqldb()
		{
			// Database-only map in the .tempdb file; -Xbm_s and -Xbm_lf play no part.
			public BigramMap_Abstract getMap(PoserStarter starter) throws ClassNotFoundException, SQLException{
				BigramMap_HSQLDB result = null;

				File tempDBname = null;
				tempDBname = new File(starter.p_outputfileBaseName.getPath() + ".tempdb");

				Connection con =null;

				con = BigramMap_HSQLDB.getDefaultConnection(tempDBname);					
				result = new BigramMap_HSQLDB(tempDBname, con);

				return result;
			}
		},
		memory()
		{
			// Pure in-memory hash map; without -Xbm_s the budget is getUsableFreeMem, and
			// BigramMap_MemoryHashMap.sizeForMemory turns the bytes into an item count.
			public BigramMap_Abstract getMap(PoserStarter starter) {
				float loadfac = starter.p_bimap_loadFactor;
				long memsize = starter.p_bimap_size;
				if (memsize <= 0)
				{
					memsize = getUsableFreeMem();
				}
				MemoryMXBean mmxb = ManagementFactory.getMemoryMXBean();

				MemoryUsage hmusage = mmxb.getHeapMemoryUsage();
				System.out.println("\n" + hmusage);
				System.out.println("Memsize:" + memsize + " = " + memsize / 1024 / 1024 + " MB");

				long items = BigramMap_MemoryHashMap.sizeForMemory(memsize, loadfac);
				System.out.println("Items:" + items);
				BigramMap_MemoryHashMap bm = new BigramMap_MemoryHashMap((int) items,loadfac);

				// The item count is also set as the upper capacity limit.
				bm.setMaxCapacity((int) items);

				hmusage = mmxb.getHeapMemoryUsage();
				System.out.println(hmusage);

				return bm;
			};

		};

		/**
		 * Gives a map Object, suitable for current caracteristics specified in starter<br/>
		 * The Object returned by this method is ready for use
		 * @param starter !=null, all fields must contain valid parameters
		 * @return !=null, ready BigramMap for use
		 * @throws Exception Any Exception which occurs during creation
		 */
		abstract public BigramMap_Abstract getMap(PoserStarter starter) throws Exception;

		/**
		 * Never return null
		 * @return a List of all possible Strings, separated by , no other characters, strings permit only valid java syntax identifiers
		 */
		public static String getValuesAsString() {
			// Joins the constant names with commas: cached_memory_hsqldb,hsqldb,memory.
			StringBuilder sb = new StringBuilder("");
			boolean flag = true;
			for (Bigram_type s : Bigram_type.values())
			{
				if (!flag)
				{
					sb.append(',');
				}
				else
				{
					flag = false;
				}
				sb.append(s);
			}

			return sb.toString();
		}
	};


	public enum Bigram_outputType{
		numbers()
		{
			// Writer factory for number output. It takes the neighbour measure and filter for
			// neighbour targets, the sentence ones otherwise, and the trans ones for
			// TRANSCOOCCURENCES, so the prepare step must have built them first. It then picks the
			// output file or file pair for runTarget and applies the significance format.
			public BigramWriter getBiWriter(PoserStarter starter,Targets runTarget) {
				if (! TARGETS_SENTENCECOOCCURENCETARGETS.contains(runTarget) && ! TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget) && ! TARGETS_TRANSCOOCCURENCETARGETS.contains(runTarget)) throw new IllegalArgumentException();	

				BigramWriter_TextFile_withSignificance2 bw = null;
				SignificanceMeasure sm = null;
				CooccurenceFilter cf = null;

				// Erzeuge Parameter
				sm = (TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget)) ? starter.l_NeighbourCooccurence_significanceMeasure :starter.l_SentenceCooccurence_significanceMeasure;
				cf = (TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget)) ? starter.l_NeighbourCooccurence_filter : starter.l_SentenceCooccurence_filter;

				// Bestimme Targetsspezifische Parameter
				if (runTarget == Targets.TRANSCOOCCURENCES)
				{
					sm = starter.l_TransCooccurence_significanceMeasure;
				}

				if (runTarget == Targets.TRANSCOOCCURENCES)
				{
					cf = starter.l_TransCooccurrence_filter;
				}

				//========================
				// Erzeuge Writer
				//======================
				try {
					// Erzeuge Writer Target sensitiv

					if (runTarget == Targets.TRANSCOOCCURENCES)
					{
						if (starter.p_TransCooccurences_separateInverse)
						{
							// Separate inverse output writes to both the L1L2 and the L2L1 file.
							bw = new BigramWriter_TextFile_withSignificance_separateAutoInverse(starter.l_FileTrCoocOutputFile12, starter.l_FileTrCoocOutputFile21, starter.p_outputcharset, starter.p_locale,sm, cf);							
						}
						else
						{
							bw = new BigramWriter_TextFile_withSignificance2(starter.l_FileTrCoocOutputFile12, starter.p_outputcharset, starter.p_locale, sm, cf);
						}
					}
					else
					{
						if (TARGETS_SENTENCECOOCCURENCETARGETS.contains(runTarget))
						{
							if (runTarget == Targets.SENTENCECOOCCURENCESL1)
							{
								bw = new BigramWriter_TextFile_withSignificance2(starter.l_FileSCoocOutputFile1, starter.p_outputcharset, starter.p_locale, sm, cf);
							}
							else
							{
								bw = new BigramWriter_TextFile_withSignificance2(starter.l_FileSCoocOutputFile2, starter.p_outputcharset , starter.p_locale, sm, cf);
							}
						}
						else
						{
							if (runTarget == Targets.NEIGHBOURCOOCCURENCESL1)
							{
								if (starter.p_NeighbourCooccurencesL1_separateInverse)
								{
									bw = new BigramWriter_TextFile_withSignificance_separateAutoInverse(starter.l_FileRNBCoocOutputFile1, starter.l_FileLNBCoocOutputFile1, starter.p_outputcharset, starter.p_locale, sm, cf);
								}
								else
								{
									bw = new BigramWriter_TextFile_withSignificance2(starter.l_FileRNBCoocOutputFile1, starter.p_outputcharset, starter.p_locale, sm, cf);
								}
							}
							else
							{
								if (starter.p_NeighbourCooccurencesL2_separateInverse)
								{
									bw = new BigramWriter_TextFile_withSignificance_separateAutoInverse(starter.l_FileRNBCoocOutputFile2, starter.l_FileLNBCoocOutputFile2, starter.p_outputcharset, starter.p_locale, sm, cf);
								}
								else
								{
									bw = new BigramWriter_TextFile_withSignificance2(starter.l_FileRNBCoocOutputFile2, starter.p_outputcharset, starter.p_locale, sm, cf);
								}
							}
						}
					}

				} catch (IOException e) {
					System.err.println("Failure during creation of outputfile " + "\"TODO print out filename\"");
					e.printStackTrace();
					System.exit(-1);
				}

				// Bestimme Formatierung
				SignificancePrecision prec = (TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget)) ? starter.p_NeighbourCooccurence_significanceOutputFormat : starter.p_SentenceCooccurence_significanceOutputFormat;
				String[] par = (TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget)) ? starter.p_NeighbourCooccurence_significanceOutputFormatParameters : starter.p_SentenceCooccurence_significanceOutputFormatParameters;

				// Bestimme Formatierung Target senstiv
				if (runTarget == Targets.TRANSCOOCCURENCES)
				{
					prec = starter.p_TransCooccurence_significanceOutputFormat;
					par = starter.p_TransCooccurence_significanceOutputFormatParameters;
				}

				//Setze Formatierung
				if (prec == SignificancePrecision.integer)
				{
					bw.setSignificanceInteger();
				}
				else
				{
					if (prec == SignificancePrecision.none)
					{
						bw.setSignificanceNone();
					}
					else
					{
						if (prec == SignificancePrecision.floatingpoint)
						{
							// Two decimals by default: floatingpoint,4 gives 4, while
							// floatingpoint alone or floatingpoint,x keeps 2.
							int par2=2;

							Integer par3 = null;
							try {
								if (par.length > 1){
									par3 = new Integer(par[1]);
								}						
							} catch (NumberFormatException e) {
								par3=null;
							}
							if (par3 != null)
							{
								par2 = par3.intValue();
							}

							bw.setSignificanceFloat(par2);					
						}
					}
				}
				bw.setLocale(starter.p_locale);


				return bw;
			};

		},
		words() 
		{
			// Same choices as numbers, but the writer also receives number-to-word converters: one
			// text's converter on both sides for sentence and neighbour output, and the first and
			// second text's converters for trans output. These exist only when needWordConverterL1
			// or needWordConverterL2 kept them open.
			public BigramWriter getBiWriter(PoserStarter starter,Targets runTarget) {
				if (! TARGETS_SENTENCECOOCCURENCETARGETS.contains(runTarget) && ! TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget) && ! TARGETS_TRANSCOOCCURENCETARGETS.contains(runTarget)) throw new IllegalArgumentException();	

				BigramWriter_TextFile_withSignificance_Words bw = null;
				WordListMap_Number2Char ncw1 = null;
				WordListMap_Number2Char ncw2 = null;
				SignificanceMeasure sm = null;
				CooccurenceFilter cf = null;

				// Erzeuge Referenzen
				sm = (TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget)) ? starter.l_NeighbourCooccurence_significanceMeasure:starter.l_SentenceCooccurence_significanceMeasure;
				cf = (TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget)) ? starter.l_NeighbourCooccurence_filter:starter.l_SentenceCooccurence_filter;

				// sonderparameter per target
				if (runTarget == Targets.TRANSCOOCCURENCES)
				{
					sm = starter.l_TransCooccurence_significanceMeasure;
				}

				if (runTarget == Targets.TRANSCOOCCURENCES)
				{
					cf = starter.l_TransCooccurrence_filter;
				}

				//== Erzeuge Writer
				try {
					ncw1 = starter.l_numberToWordConverterL1;
					ncw2=  starter.l_numberToWordConverterL2;

					if (runTarget == Targets.TRANSCOOCCURENCES)
					{
						if (starter.p_TransCooccurences_separateInverse)
						{
							bw = new BigramWriter_TextFile_withSignificance_Words_separateAutoInverse(starter.l_FileTrCoocOutputFile12, starter.l_FileTrCoocOutputFile21, starter.p_outputcharset, starter.p_locale,sm, cf, ncw1, ncw2);							
						}
						else
						{
							bw = new BigramWriter_TextFile_withSignificance_Words(starter.l_FileTrCoocOutputFile12, starter.p_outputcharset, starter.p_locale, sm, cf, ncw1, ncw2);
						}
					}
					else
					{
						if (TARGETS_SENTENCECOOCCURENCETARGETS.contains(runTarget))
						{
							if (runTarget == Targets.SENTENCECOOCCURENCESL1)
							{
								// The same converter is passed twice because both words of a pair
								// come from the first text.
								bw = new BigramWriter_TextFile_withSignificance_Words(starter.l_FileSCoocOutputFile1, starter.p_outputcharset, starter.p_locale, sm, cf, ncw1, ncw1);
							}
							else
							{
								bw = new BigramWriter_TextFile_withSignificance_Words(starter.l_FileSCoocOutputFile2, starter.p_outputcharset , starter.p_locale, sm, cf, ncw2, ncw2);
							}
						}
						else
						{
							if (runTarget == Targets.NEIGHBOURCOOCCURENCESL1)
							{
								if (starter.p_NeighbourCooccurencesL1_separateInverse)
								{
									bw = new BigramWriter_TextFile_withSignificance_Words_separateAutoInverse(starter.l_FileRNBCoocOutputFile1, starter.l_FileLNBCoocOutputFile1, starter.p_outputcharset, starter.p_locale, sm, cf, ncw1, ncw1);
								}
								else
								{
									bw = new BigramWriter_TextFile_withSignificance_Words(starter.l_FileRNBCoocOutputFile1, starter.p_outputcharset, starter.p_locale, sm, cf, ncw1, ncw1);
								}
							}
							else
							{
								if (starter.p_NeighbourCooccurencesL2_separateInverse)
								{
									bw = new BigramWriter_TextFile_withSignificance_Words_separateAutoInverse(starter.l_FileRNBCoocOutputFile2, starter.l_FileLNBCoocOutputFile2, starter.p_outputcharset, starter.p_locale, sm, cf, ncw2, ncw2);									
								}
								else
								{
									bw = new BigramWriter_TextFile_withSignificance_Words(starter.l_FileRNBCoocOutputFile2, starter.p_outputcharset, starter.p_locale, sm, cf, ncw2, ncw2);
								}
							}
						}
					}
				} catch (IOException e) {
					System.err.println("Failure during creation of outputfile " + "\"TODO ANGEBEN\"");
					e.printStackTrace();
					System.exit(-1);
				}

				SignificancePrecision prec = (TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget)) ? starter.p_NeighbourCooccurence_significanceOutputFormat : starter.p_SentenceCooccurence_significanceOutputFormat;
				String[] par = (TARGETS_NEIGHBOURCOOCCURENCETARGETS.contains(runTarget)) ? starter.p_NeighbourCooccurence_significanceOutputFormatParameters : starter.p_SentenceCooccurence_significanceOutputFormatParameters;

				// Bestimme Parameter Target sensitiv 
				if (runTarget == Targets.TRANSCOOCCURENCES)
				{
					prec = starter.p_TransCooccurence_significanceOutputFormat;
					par = starter.p_TransCooccurence_significanceOutputFormatParameters;
				}

				//Setze Formatierung
				if (prec == SignificancePrecision.integer)
				{
					bw.setSignificanceInteger();
				}
				else
				{
					if (prec == SignificancePrecision.none)
					{
						bw.setSignificanceNone();
					}
					else
					{
						if (prec == SignificancePrecision.floatingpoint)
						{
							int par2=2;

							Integer par3 = null;
							try {
								if (par.length > 1){
									par3 = new Integer(par[1]);
								}						
							} catch (NumberFormatException e) {
								par3=null;
							}
							if (par3 != null)
							{
								par2 = par3.intValue();
							}

							bw.setSignificanceFloat(par2);					
						}
					}
				}
				bw.setLocale(starter.p_locale);


				return bw;
			};
		};

		/**
		 * Builds a ready writer for one cooccurrence target; an invalid target throws
		 * IllegalArgumentException and a file creation failure exits the JVM.
		 */
		abstract public BigramWriter getBiWriter(PoserStarter starter, Targets runTarget);

		/**
		 * Never return null
		 * @return a List of all possible Strings, separated by , no other characters, strings permit only valid java syntax identifiers
		 */
		public static String getValuesAsString() {
			// Joins the constant names with commas: numbers,words.
			StringBuilder sb = new StringBuilder("");
			boolean flag = true;
			for (Bigram_outputType s : Bigram_outputType.values())
			{
				if (!flag)
				{
					sb.append(',');
				}
				else
				{
					flag = false;
				}
				sb.append(s);
			}

			return sb.toString();
		}
	}

}
