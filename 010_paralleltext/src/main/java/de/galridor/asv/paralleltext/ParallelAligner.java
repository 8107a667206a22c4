/*
 * Evaluates word alignment of a parallel corpus. init loads a co-occurrence relation and two word
 * types from a cluster domain, then builds word lists, a sentence source and a symmetric aligner.
 * runbatch or runsingle feed each sentence pair through the aligner into a StrongNumberEvaluator
 * statistic. The objects share the domain opened in init, so init must run first and finish last,
 * closing both domains.
 */
package de.galridor.asv.paralleltext;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.BinFile_ClusterDomain;
import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.BinaryRelationType;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.InstanceType;

public class ParallelAligner {

	// Konfiguration
	public ClusterDomain cd;
	
	//Bildet ein Co-occurrenzobjekt zwischen den Woertern der beiden Sprachen der parallelen Texte im ClusterDomainClient Cd ab
	public BinaryRelationType cooccs;			
	//Co-occurrenz-Signifikanz-Attribut
	public Attribute cooccs_ssig,cooccs_scnt;	
	
	public InstanceType words_lang1;
	public Attribute words_lang1_name,words_lang1_wordcount;
	
	public InstanceType words_lang2;
	public Attribute words_lang2_name,words_lang2_wordcount;
	
	public WordList wordlist_lang1, wordlist_lang2;
	
	//Verwendeter Satzaligner
	public SentenceAligner sentenceAligner;
	
	public BiLingTextSource tx;
	
	// verwedeter Evaluator
	public StrongNumberEvaluator evaluator;
	
	/**
	 * setzt Satzaligner und liest globale bzw. ggf. statische Objekte (wie z.B. Co-occs,Woerter)
	 * ein
	 * @param filename der einzuladende Clusterdomain
	 * @return
	 */
	public boolean init(String filename) {
		cd=new BinFile_ClusterDomain();
		// A meta file that fails to load ends the process, so init returns only true.
		if (cd.initFromMetaFile(filename)==false) {
			System.out.println("\nClusterdomain not found ... exiting");
			cd.closeDomain();
			System.exit(-1);
		}
		cd.prepareAllEntityTypes();
		System.out.println("***\n"+cd);
		
		// These relation, type and attribute names must exist in the domain's meta data, because
		// each result is used directly.
		cooccs = cd.getBinaryRelationType("cooccs");
		cooccs_ssig = cooccs.getAttribute("ssig");
		cooccs_scnt = cooccs.getAttribute("occ");
		
		words_lang1= cd.getInstanceType("lang1");
		words_lang1_name = words_lang1.getAttribute("name");
		words_lang1_wordcount = words_lang1.getAttribute("count");
		
		words_lang2= cd.getInstanceType("lang2");
		words_lang2_name = words_lang2.getAttribute("name");
		words_lang2_wordcount = words_lang2.getAttribute("count");		
		
		wordlist_lang1=new WordList(cd,words_lang1,words_lang1_name);
		wordlist_lang2=new WordList(cd,words_lang2,words_lang2_name);
		
		// Opened from the fixed meta file name "textsource" through its own domain, independent of
		// init's argument.
		tx=new BiLingTextSource("textsource");
		
		sentenceAligner=new symetric_SentenceAlignerWithSQRTRank(cd,cooccs,cooccs_ssig,words_lang1,words_lang1_name,words_lang2,words_lang2_name,wordlist_lang1,wordlist_lang2);
		
		evaluator=new StrongNumberEvaluator();
		
		return true;
	}	
	
	
	/**
	 * Closes the aligner's domain and the text source's own domain.
	 */
	public boolean finish() {
		cd.closeDomain();
		tx.closeSource();
		return true;
	}
	
	/**
	 * fuehrt einen "Batchlauf" aus
	 *  - klappert alle bekannten Satzpaare ab
	 */
	public void runbatch() {
		SentenceAlignment sa=null;
		String[] s=null;
		double[] mindist={0.0};
		int[] maxcooccs={1,2,3,4,5,6,7,8,9,10,11};

		System.out.println("L1:precision\trecall\tnot aligned\tright aligned\tno Strongnumber\twrong aligned"+
							   "L2:Precision\trecall\tnot aligned\tright aligned\tno Strongnumber\twrong aligned");

					for (int i=0;i<mindist.length;i++) {
						// Each threshold gets a fresh statistic, so each printed row covers every
						// readable pair at that threshold.
						StrongNumberEvaluator.StrongStatistic st=evaluator.newStatistic();
						// Pairs that cannot be read, or for which the aligner returns null, are
						// not passed to the evaluator.
						for (int k=1;k<=tx.getMaxSentenceNumber();k++) {
							s=tx.getSentencePair(k);
							sa=null;
							if (s!=null) {
								sa=this.sentenceAligner.alignSentences(new Sentence(s[0]),new Sentence(s[1]));
								if (sa!=null) this.evaluator.evaluateAlignmentViaStrong(sa,st,mindist[i]);
							}
						}
						System.out.println(st.toTabString());
					}
	}	
	
	
	/**
	 * fuehrt einen "Einzellauf" aus
	 *  - 3 zufaellig gewaehlte Satzpaare 
	 */
	public void runsingle() {
		SentenceAlignment sa=null;
		String[] s=null;
		StrongNumberEvaluator.StrongStatistic st=evaluator.newStatistic();

		for (int i=1;i<=3;i++) {
			// k lies in 1 to the last ID; with a last ID of 100, k is 1 to 100.
			int k=1+(int)(Math.random()*tx.getMaxSentenceNumber());
			s=tx.getSentencePair(k);
			System.out.println("SentenceNumber: "+k);
			if (s!=null) {
				sa=this.sentenceAligner.alignSentences(new Sentence(s[0]),new Sentence(s[1]));
				if (sa!=null) System.out.println(sa+"\n");
				// The statistic is reset for each pair, so each printed row describes only that
				// sentence pair at threshold 0.0.
				st.reset();
				this.evaluator.evaluateAlignmentViaStrong(sa,st,0.0);
				System.out.println(st.toTabString());
			}
		}
	}
	
	
	
	
	
	
	
	public static void main(String[] args) {
	// The first argument names the domain meta file; any further arguments are ignored.
	if (args.length<1) {System.err.println("wrong argumentnumber\n");System.exit(-1);}
	ParallelAligner aligner=new ParallelAligner();
	if (aligner.init(args[0])==false) {aligner.finish();System.exit(-1);} 
	
	aligner.runbatch();
	
	aligner.finish();
	}
	
	

}
