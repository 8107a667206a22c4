/*
 * Builds word-frequency and co-occurrence statistics for a text corpus in a fixed pipeline.
 * tokenizeAndGenerateWordList turns each unit (sentence) of text into an array of word numbers and
 * writes those arrays out. generateUnigramStatistic reads the arrays back to count words,
 * recording mesh points as the corpus grows. The co-occurrence methods reread the same arrays once
 * per run to count word pairs within a unit, between neighbouring words, or between aligned units
 * of two languages, sizing the number of runs from an estimate of pair types against the map's
 * preferred size. runOnDocument chains these steps for one file, so the unigram statistic exists
 * before sentence co-occurrences are counted.
 */
package de.galridor.asv.poser.core;

import de.galridor.asv.poser.datastructures.Bigram.BigramMap;
import de.galridor.asv.poser.datastructures.Bigram.BigramMap_2Levels;
import de.galridor.asv.poser.datastructures.Bigram.BigramMap_HSQLDB;
import de.galridor.asv.poser.datastructures.Bigram.BigramMap_MemoryHashMap;
import de.galridor.asv.poser.datastructures.Bigram.BigramWriter;
import de.galridor.asv.poser.datastructures.DefaultMeshPointSet;
import de.galridor.asv.poser.datastructures.MeshPointSet;
import de.galridor.asv.poser.datastructures.NeighbourCooccurenceMeshPoint;
import de.galridor.asv.poser.datastructures.NeighbourCooccurenceStatistic;
import de.galridor.asv.poser.datastructures.SentenceCooccurenceMeshPoint;
import de.galridor.asv.poser.datastructures.SentenceCooccurenceStatistic;
import de.galridor.asv.poser.datastructures.Unigram.UnigramMap;
import de.galridor.asv.poser.datastructures.Unigram.UnigramMap_MemoryList;
import de.galridor.asv.poser.datastructures.Unigram.UnigramWriter;
import de.galridor.asv.poser.datastructures.UnigramMeshPoint;
import de.galridor.asv.poser.datastructures.UnigramMeshPointSet;
import de.galridor.asv.poser.datastructures.UnigramStatistic;
import de.galridor.asv.poser.datastructures.UnigramStatisticWithMeshPoints;
import de.galridor.asv.poser.datastructures.Utils.BigramWriter_SignificanceFilter;
import de.galridor.asv.poser.datastructures.Utils.BigramWriter_TextFile_withSignificance2;
import de.galridor.asv.poser.datastructures.Utils.UnigramWriter_TextFile;
import de.galridor.asv.poser.datastructures.Utils.UnitReader_AsCharacterSequence;
import de.galridor.asv.poser.datastructures.Utils.UnitReader_AsCharacterSequence_FromFile;
import de.galridor.asv.poser.datastructures.Utils.UnitReader_AsIntArray;
import de.galridor.asv.poser.datastructures.Utils.UnitReader_AsIntArray_BinFile;
import de.galridor.asv.poser.datastructures.Utils.UnitWriter_AsIntArray;
import de.galridor.asv.poser.datastructures.Utils.UnitWriter_AsIntArray_BinFile;
import de.galridor.asv.poser.datastructures.WordList.WordListMap_C2NMemoryHashMap;
import de.galridor.asv.poser.datastructures.WordList.WordListMap_WLCreator;
import de.galridor.asv.poser.nlp.WordTokenizer;
import de.galridor.asv.poser.nlp.WordTokenizer_Standard;
import de.galridor.asv.poser.statistic.CooccurenceFilter_SigThereshold;
import de.galridor.asv.poser.statistic.LogLikelyhoodMeasure_exact2;
import de.galridor.asv.poser.statistic.NeighbourCooccurenceTypes_Estimator;
import de.galridor.asv.poser.statistic.SentenceCooccurenceTypes_Estimator;
import de.galridor.asv.poser.statistic.TransCooccurenceTypes_Estimator;

import gnu.trove.TIntArrayList;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only debugging and reporting settings; all counting state is passed into and returned from
 * its methods.
 */
public class Poser {


	
	//maximum number of Units that are read. for debugging
	private int DebugMaxUnits = Integer.MAX_VALUE;
	//for debugging
	boolean verbose=true;

	// number of units between statistic outputs
	private static final int UNITSPERSTATISTIC = 10000;
	// the number of MeshPoints created one unit apart before the spacing grows
	private final int oneStepStuetzstellen=10;

	
	
	/**
	 * Empty hook; main calls it before runOnDocument, and calls finish after it.
	 */
	public void initialize(){
	}

	public void finish() {}

	
	/**
	 * Putting the larger id first stores an unordered pair once, so (5,7) and (7,5) both increment
	 * the entry (7,5); generateSentenceCooccurences relies on this when it doubles map.size() to
	 * get symmetric type counts.
	 */
	private final void countbigram(int first, int second,BigramMap map) throws Exception{
		
		// the larger id is always stored first
		if (first<second){int i=first;first=second;second=i;}
		map.incCount(first, second);
	}
	
	
              /**
               * Expects the corpus path as the only argument; all result files are written next to
               * it with added suffixes.
               */
              public static void main(String[] args) {
        	
		if (args.length>0){
	      Poser poser = new Poser();
              poser.initialize();
		   
               File file=new File(args[0]);
              // A path that is not a regular file is skipped without a message, but finish is
              // still called.
              if(file.isFile())   poser.runOnDocument(file);
              poser.finish();
              }else
               {
            	   System.out.println("usage: poser filename");
            	   
            	   
               }
              
	}
              
  
	
	/*
	 * adds one unit (sentence) to the unigram statistic
	 */
	private final void analyzeUnit_ForUnigramStatistic(UnigramStatisticWithMeshPoints<? extends UnigramStatistic> stat,TIntArrayList arrL) throws Exception
	{
		// Units, tokens and pair totals are running sums over every unit seen; each call adds one
		// unit's share.
		stat.setUnits(stat.getUnits()+1);  //number of units 
		
		final int len=arrL.size();
        stat.setTokens(stat.getTokens()+len); //number of tokens
		
		// Ordered pairs within the unit: a unit of 5 tokens adds 5*4 = 20, the total that
		// generateSentenceCooccurences prints beside its own doubled pair count.
		stat.setSentenceCooccurences_tokens(stat.getSentenceCooccurences_tokens()+len*(len-1));
		// A unit of 5 tokens has 4 neighbour pairs, an empty unit none.
		stat.setNeighbourCooccurences_tokens(stat.getNeighbourCooccurences_tokens()+Math.max(len-1,0));
		UnigramMap  count = stat.getUnigram_counts();
		
		// Every token is counted, including repeats, so a word appearing twice in one unit adds 2
		// to its count.
		for (int i=0 ;i<len ;i++ ){ 
              		count.incCount(arrL.get(i));
		}
		
		
	}
	
	/*
	 * adds a mesh point once the number of units reaches nextstat,
	 * returns the unit count for the next mesh point
	 */
	private long createMeshPoint(UnigramStatisticWithMeshPoints<UnigramStatistic> stat,long nextstat) throws Exception
	{
			
       
			// Nothing happens until the unit count reaches nextstat, so the caller can call this
			// after every unit.
			if (stat.getUnits()>=nextstat){
			
				 UnigramMap  count = stat.getUnigram_counts();
				 MeshPointSet points = stat.getMeshPointSet();
				 
				 
				 // Types are refreshed first so the new mesh point is built from the current
				 // number of distinct words.
				 stat.setUnigram_types(count.size()); //number of different types
				 
				 UnigramStatistic laststat=(UnigramStatistic)points.getLastMeshPoint();
	             // A point is added only if tokens grew since the last point, so units without
	             // tokens yield no duplicate points; against the initial point's 1 token the first
	             // real point needs at least 2 tokens.
	             if (stat.getTokens()>laststat.getTokens())
	            	 points.addMeshPoint(new UnigramMeshPoint(stat));
	             
						
						
						// Checks fall one unit apart for units 1 to 10; after that the next check
						// is size squared over 10, so if every check added a point, 11 points give
						// unit 12, 12 points give 14, 13 points give 16, and the gaps keep
						// widening.
						if (nextstat<oneStepStuetzstellen) nextstat++;
						else {
								
								nextstat=points.size()*points.size()/oneStepStuetzstellen;
									
							}
						
               
           
         }
	return nextstat;
	}
	
	
	
	/*
	 * building the unigramstatistic->MeshPointSet
	 */
	public UnigramStatisticWithMeshPoints<UnigramStatistic> generateUnigramStatistic(
			UnitReader_AsIntArray unitreader, UnigramMap unigramMap) throws Exception, Exception {

		
	
		// The caller's unigramMap is attached and filled in place, so after return it holds the
		// counts that runOnDocument writes out.
		final UnigramStatisticWithMeshPoints<UnigramStatistic>  unigramStatistic = new UnigramMeshPointSet<UnigramStatistic>();
		unigramStatistic.setUnigram_counts(unigramMap);
	    final MeshPointSet meshPointSet=new DefaultMeshPointSet();
		unigramStatistic.setMeshPointSet(meshPointSet);
		
		

		long next_reportpoint = 0;
		long last_reportpoint_unis=0;
		// Starting at 1 makes the very first unit trigger a mesh check in createMeshPoint.
		long next_statpoint = 1;
		long lastMeasureStartTime = 0;
		long measureStartTime = 0;
		long measureEndTime = 0;
		
		int unit_size = 20;
		TIntArrayList unit = new TIntArrayList(unit_size);
		
		

		measureEndTime = System.nanoTime();
		measureStartTime = measureEndTime;
		
		// initial mesh point
		UnigramStatistic stat_measurePoint = new UnigramMeshPoint();
		stat_measurePoint.setTokens(1);
		stat_measurePoint.setUnigram_types(1);
		stat_measurePoint.setSentenceCooccurences_tokens(1);
		stat_measurePoint.setUnits((double)1);
		meshPointSet.addMeshPoint(stat_measurePoint);
		
		
        // The unit limit applies only when verbose is set; with the default Integer.MAX_VALUE it
        // never stops the loop early.
        while ( unitreader.hasNext()  && ! (verbose && unigramStatistic.getUnits()>=DebugMaxUnits) ) {
			
			// Each unit is fetched by advance followed by getUnit, the same order every reading
			// loop in this class uses.
			unitreader.advance();
			unit=unitreader.getUnit(unit);
			
			analyzeUnit_ForUnigramStatistic(unigramStatistic,unit);

			// The returned value is the unit count at which the next mesh check happens.
			next_statpoint=createMeshPoint(unigramStatistic,next_statpoint);
			
			/*
			 * some statistic output
			 */
			if (verbose && unigramStatistic.getUnits() % UNITSPERSTATISTIC == 0) {

				// Speed is units since the last report over the seconds since the previous report
				// ended; 10000 units in 2 s prints 5000 sent/s.
				lastMeasureStartTime = System.nanoTime();
				long units_slice = ((long) unigramStatistic.getUnits())
						- last_reportpoint_unis;
			
				last_reportpoint_unis = (long)unigramStatistic.getUnits();
			
			 // Types are otherwise only updated at mesh points, so they are refreshed here to
			 // print a current value.
			 unigramStatistic.setUnigram_types(unigramMap.size()); //number of different types
			 
				 System.out.printf("%5.0f units, %6.0f types, %6.0f tokens, %5.2f typ/unit,%5.2f tok/unit 1/k(Zipfconst)%6.3f \tspeed: %8.2f sent/s\n", 
					 unigramStatistic.getUnits(),
					 unigramStatistic.getUnigram_types(),
					 unigramStatistic.getTokens(),
						(float)unigramStatistic.getUnigram_types()/(float)unigramStatistic.getUnits(),
						(float)unigramStatistic.getTokens()/(float)unigramStatistic.getUnits(),
						(float)unigramStatistic.getTokens()/(float)unigramStatistic.getUnigram_types(),
						// unigram_types/units,
								    // tokens/units =k (len of units)
							// tokens/types=1/k (zipf)
						(float)((float)units_slice/((lastMeasureStartTime-measureEndTime)/1000000000.0)));
			 
				// Reports the ordered sentence pair total from analyzeUnit_ForUnigramStatistic per
				// unit, per token and per type.
				System.out.printf(" %8.0f bi_tokens,  %5.2f bi_tok/unit,  %8.2f bi_tokens/tokens,%8.2f bi_tokens/types  \n",
						unigramStatistic.getSentenceCooccurences_tokens(),
						(float)unigramStatistic.getSentenceCooccurences_tokens()/(float)unigramStatistic.getUnits(),
						(float)unigramStatistic.getSentenceCooccurences_tokens()/(float)unigramStatistic.getTokens(),
						 unigramStatistic.getSentenceCooccurences_tokens()/(float)unigramStatistic.getUnigram_types()
				);
				// Taken after printing, so the time spent on output is left out of the next speed
				// figure.
				measureEndTime = System.nanoTime();
			}

		}
		/*
		 * end of the main loop
		 */
		measureEndTime=System.nanoTime();
		if (verbose) System.out.printf("finished %8.0f units in %6.2f s",unigramStatistic.getUnits(),(float)(measureEndTime-measureStartTime)/1000000000.0f);
		
		 // Refreshed once more because units after the last mesh check may have added new types.
		 unigramStatistic.setUnigram_types(unigramMap.size()); //number of different types

		 
		 // Compared by tokens as in createMeshPoint, so no point is added if the last mesh check
		 // already covered every token.
		 UnigramStatistic last=(UnigramStatistic)meshPointSet.getLastMeshPoint();
		// final mesh point for the remaining units
		if ( unigramStatistic.getTokens() > last.getTokens())
       	 meshPointSet.addMeshPoint(new UnigramMeshPoint(unigramStatistic));
		
	   return unigramStatistic;
	}
	
	/**
	 * Returns the number of tokens that got no word number and were left out of the written units.
	 */
	public int tokenizeAndGenerateWordList(
			UnitReader_AsCharacterSequence unitReader,
			WordTokenizer tokenizer,
			WordListMap_WLCreator wordListC2N,
			UnitWriter_AsIntArray unitWriter,
			WordListMap_WLCreator stopWordlist) throws Exception {

		int unknownWord_count =0;

		boolean wantToWriteUnits=false;
		
		boolean canWriteWordList=false;
		

		long lastMeasureStartTime = 0;
		long measureStartTime = 0;
		long measureEndTime = 0;
		
		long h=0;
		long u=0;
		long last_u=0;
		long last_h=0;
		

			 	

		// The reader, tokenizer and word list are required; unitWriter and stopWordlist may be
		// null.
		if (unitReader==null || tokenizer==null || wordListC2N==null) throw new IllegalArgumentException();
		if (unitWriter!=null) wantToWriteUnits=true;
		if (wordListC2N.isWriteable()) canWriteWordList=true;
		// At least one output is needed: either the word list can grow or the numbered units are
		// written.
		if (canWriteWordList==false&&wantToWriteUnits==false) throw new IllegalArgumentException("nothing to do");

		// When words may be added, the list's maximum word number is set from the second list
		// before any lookup, since words known to the second list keep that list's numbers through
		// put.
		if (stopWordlist!=null&&wordListC2N.isWriteable()){
			wordListC2N.setMaxWordNumber(stopWordlist.getMaxWordNumber());
		}
		
		
		// Rewinds so every call starts from the first unit of the reader.
		unitReader.reset();
		
	
		int len=0;
		
		// Both lists are reused for every unit: the tokenizer receives and returns the word list,
		// and word_number is cleared before each unit.
		List<CharSequence> wordArrL = new ArrayList<CharSequence>(32);
		TIntArrayList word_number = new TIntArrayList(32);

		/*
		 * foreach Sentence
		 */
		measureEndTime = System.nanoTime();
		measureStartTime = measureEndTime;

		// u is incremented and checked against the debug limit before the unit is actually read.
		while (unitReader.hasNext()) {
			u++;

                        //debugging -> just look at the first sentences
               
                        if (verbose && u >= DebugMaxUnits)	break;
                        
                        
			// report the speed
			if ( verbose && u % UNITSPERSTATISTIC == 0){
				lastMeasureStartTime = System.nanoTime();
				long units_slice = u - last_u;
				last_u = u;
			
				System.out.printf("%5d units,\tspeed: %8.2f sent/s\n", 
						u ,
								    (float)((float)units_slice/((lastMeasureStartTime-measureEndTime)/1000000000.0)));
				measureEndTime = System.nanoTime();
			}
			
		
			unitReader.advance();

			CharSequence sentence = unitReader.getUnit();
			wordArrL=tokenizer.tokenizeSentence(sentence,wordArrL);
			len=wordArrL.size();
			
			word_number.clear();
			
			int number =0;
			for (int i = 0; i < len; i++) {
				   
				CharSequence wordsi = wordArrL.get(i);
				
					// look up the number of the word
					number=wordListC2N.get(wordsi);
					// A number of 0 marks a word the list does not know.
					if (number==0) {
								// A growable list stores the word either with the second list's
								// number or with a new one from add; a fixed list can still take a
								// number from the second list but never stores it.
								if (canWriteWordList){
									
								if (stopWordlist!=null)	{
										// take over the number from the second list if it knows the word
										number=stopWordlist.get(wordsi);
										if (number!=0) 
											{
												wordListC2N.put(number, wordsi);
											
											}
										else number=wordListC2N.add(wordsi);
									}
								else	number=wordListC2N.add(wordsi);
								}
								else if (stopWordlist!=null) number=stopWordlist.get(wordsi);
					}
					// Tokens left at 0 are dropped, so the written unit can be shorter than the
					// tokenized sentence; 6 tokens with 1 unknown word write 5 numbers and add 1
					// to the returned count.
					if (number!=0) {
					
							word_number.add(number);
					}
					else unknownWord_count++;
			}
			
			// put is called once per input unit, also when word_number is empty.
			if (wantToWriteUnits){
				 unitWriter.put(word_number);
			}
		}
		
		measureEndTime = System.nanoTime();
		if (verbose) System.out.printf("finished %8d units in %6.2f s\n",u,(float)(measureEndTime-measureStartTime)/1000000000.0f);
		return unknownWord_count;

		
	}
	


	/*
	 * counts the co-occurrences of all word pairs within a unit;
	 * the pairs are split over several runs if they don't fit into the map
	 */
	public SentenceCooccurenceStatistic generateSentenceCooccurences(
			UnitReader_AsIntArray unitReader,
			UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unigramStatistic,
			BigramMap map,
			BigramWriter writer,
			boolean writeSymetric
			
		) throws Exception {
		
		
		if (unitReader==null) throw new IllegalArgumentException();
		if (unigramStatistic==null) throw new IllegalArgumentException();
		if (map==null) throw new IllegalArgumentException();
		if (writer==null) throw new IllegalArgumentException();
		
		// The map is attached as the result's count source, but since it is cleared per run it
		// holds only the last run's pairs after return.
		SentenceCooccurenceStatistic result=new SentenceCooccurenceMeshPoint(unigramStatistic);
		result.setSentenceCooccurence_Counts(map);		
			
		long lastMeasureStartTime = 0;
		long measureStartTime = 0;
		long measureEndTime = 0;
		
		
		// The estimator predicts the number of distinct pairs from the unigram statistic, and that
		// estimate decides how many runs are needed.
		SentenceCooccurenceTypes_Estimator countBiTypes=new SentenceCooccurenceTypes_Estimator(unigramStatistic);
		if (verbose) System.out.println(countBiTypes);
		
		
		int EstimatedBitypes=countBiTypes.getProbBiTypes();
		
		// Each stored entry stands for a pair in both orders, hence the factor 2; an estimate of
		// 2,500,000 against 2,000,000 gives ceil(1.25) = 2 runs, and an estimate of 0 still gives
		// one run.
		int preferedBitypes=map.getPreferedSize()*2;//*2 for symmetric
		
		// number of runs, at least one
		int estimateCount=Math.max((int)Math.ceil(EstimatedBitypes/(double)preferedBitypes), 1);
		if (verbose) System.out.println("running "+estimateCount+" times (Estimated_Bitypes / prefered Bitypes:"+ EstimatedBitypes+ "/"+preferedBitypes);
		
		measureEndTime = System.nanoTime();
		measureStartTime = measureEndTime;
		long b=0;
		
		int u=0;
		
		// Every run rereads the whole corpus but keeps only pairs whose id sum modulo the run
		// count equals r; with 3 runs, (7,5) has sum 12 and is counted only in run 0, in either
		// order.
		for (int r=0;r<estimateCount;r++){
			
		 	
			map.clear(); // each run collects a different part of the pairs
			// Each run restarts the reader because the previous run read it to the end.
			unitReader.reset();
		
			u=0;
			long last_u=0;
			
			TIntArrayList unit = new TIntArrayList(20);
		

			while ( unitReader.hasNext()) {
		
				u++;				
	
				// Unlike the unigram loop, this limit applies regardless of verbose; with the
				// default it never triggers.
				if (u>DebugMaxUnits) break;
			
				unitReader.advance();
				unit=unitReader.getUnit(unit);
				
				if (verbose && u % UNITSPERSTATISTIC == 0){
					lastMeasureStartTime = System.nanoTime();
					long units_slice = ((long)u) - last_u;
					last_u = (long)u;
				
					System.out.printf("run %2d / %2d -  %5d units, \tspeed: %8.2f sent/s\n",
							
							r+1,estimateCount, 
							u ,
									    (float)((float)units_slice/((lastMeasureStartTime-measureEndTime)/1000000000.0)));
					measureEndTime = System.nanoTime();
				}
				
			
			int len=unit.size();
			int first;
			int second;
				 
		    // The two loops visit each pair of positions once (h below i), so a unit of 4 tokens
		    // yields 6 pairs; a repeated word pairs with itself, giving an entry such as (3,3).
		    for (int i = len-1; i>=0; i--) {// next i loop
			first =unit.get(i);
						
			for(int h=i-1;h>=0;h--){	
			    second=unit.get(h);	
			    // only the pairs belonging to this run are counted
			    if (estimateCount==1 || (first+second)%estimateCount==r ) {
					b++;
					countbigram(first,second,map);
				}
			} // next h loop
		    } // next i loop

		}
			
			
			// Types accumulate across runs, doubled because each stored entry covers both orders.
			result.setSentenceCooccurence_Types(result.getSentenceCooccurence_Types()+map.size()*2);
			
		
			if(verbose) {
				System.out.printf("Found %8d Bitypes\t prefered Size:%8d \t=>used %4.1f %% of prefered space in Map\n",
					  map.size()*2,
					  preferedBitypes,
					  (double)(map.size()*200.0/preferedBitypes)*1.0);
				if (writer!=null) System.out.print("writing Bigrams to output..");
				else System.out.print("no output will be written.");
			}
			
			// Each run's pairs are written before the next run clears the map; writeSymetric
			// selects putAllSymmetric over putAll.
			long writingStart = System.nanoTime();
			if (writer!=null){
				if (writeSymetric) writer.putAllSymmetric(map);
				else writer.putAll(map);
			}
			long writingEnd = System.nanoTime();
			
			if (verbose && writer!=null) System.out.printf("done in %6d ms \t speed: %8.1f bigram_types/s\n", (writingEnd-writingStart)/1000000, 2.0f*map.size() /((float)(writingEnd-writingStart)/1000000000.0f) );
			
		}//end of run r over all ngrams
			
		measureEndTime = System.nanoTime();
		
		// b counts unordered pairs over all runs; doubling makes it comparable with the ordered
		// total len*(len-1) summed in the unigram statistic.
		long bi_tokens=b*2;
		if (verbose) System.out.printf("finished %8d units in %6.2f s; avg speed: %8.2f sent/s\n ",u,(float)(measureEndTime-measureStartTime)/1000000000.0f, (float)(u)/((float)(measureEndTime-measureStartTime)/1000000000.0f));
		if (verbose) System.out.println("Bi_Tokens:"+bi_tokens+" == Bitokens from Unigramstatistic?: "+ unigramStatistic.getSentenceCooccurences_tokens());
		
		if (verbose){
			System.out.println("Results:");
			System.out.println(result);
			System.out.println("Estimated bi_types:");
			System.out.println("Estimated: "+ countBiTypes);
		}
		
		return result;

	}
	
	
	
	
	
	
	
	/*
	 * counts the co-occurrences of the words of a unit of language 1 with
	 * the words of the corresponding unit of language 2
	 */
	public SentenceCooccurenceStatistic generateTransCooccurences(
			UnitReader_AsIntArray unit1Reader,
			UnitReader_AsIntArray unit2Reader,
			UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unigramStatisticLang1,
			UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unigramStatisticLang2,
			BigramMap map,
			BigramWriter writerL1toL2,
			BigramWriter writerL2toL1
			
		) throws Exception {
		
		
		// writerL2toL1 is optional; every other argument is required.
		if (unit1Reader==null) throw new IllegalArgumentException();
		if (unigramStatisticLang1==null) throw new IllegalArgumentException();
		if (unit2Reader==null) throw new IllegalArgumentException();
		if (unigramStatisticLang2==null) throw new IllegalArgumentException();
		if (map==null) throw new IllegalArgumentException();
		if (writerL1toL2==null) throw new IllegalArgumentException();
		
		SentenceCooccurenceStatistic result=new SentenceCooccurenceMeshPoint(unigramStatisticLang1);
		result.setSentenceCooccurence_Counts(map);		
			
		long lastMeasureStartTime = 0;
		long measureStartTime = 0;
		long measureEndTime = 0;
		
	
		TransCooccurenceTypes_Estimator countTrcoocTypes=new TransCooccurenceTypes_Estimator(unigramStatisticLang1, unigramStatisticLang2);
		if (verbose) System.out.println(countTrcoocTypes);
		
		
		int EstimatedBitypes=countTrcoocTypes.getProbBiTypes();
		
		// Pairs are stored in order (language 1 word, language 2 word) without swapping, so no
		// factor 2 applies here.
		int preferedBitypes=map.getPreferedSize();
		
		// number of runs, at least one
		int estimateCount=Math.max((int)Math.ceil(EstimatedBitypes/(double)preferedBitypes), 1);
		if (verbose) System.out.println("running "+estimateCount+" times (Estimated_TransCoocurenceTypesL1toL2 / prefered types:"+ EstimatedBitypes+ "/"+preferedBitypes);
		
		measureEndTime = System.nanoTime();
		measureStartTime = measureEndTime;
		long b=0;
		
		int u=0;
		
		for (int r=0;r<estimateCount;r++){
			
		 	
			map.clear(); // each run collects a different part of the pairs
			unit1Reader.reset();
			unit2Reader.reset();
		
			u=0;
			long last_u=0;
			
			TIntArrayList unit1 = new TIntArrayList(20);
			TIntArrayList unit2 = new TIntArrayList(20);
		

			// Both readers advance in lockstep, so the i-th unit of one language is paired with
			// the i-th unit of the other; the loop stops when either runs out.
			while ( unit1Reader.hasNext()&& unit2Reader.hasNext()) {
		
				u++;				
	
				if (u>DebugMaxUnits) break;
			
				unit1Reader.advance();	unit2Reader.advance();
				unit1=unit1Reader.getUnit(unit1);unit2=unit2Reader.getUnit(unit2);
				
					if (verbose && u % UNITSPERSTATISTIC == 0){
						lastMeasureStartTime = System.nanoTime();
						long units_slice = ((long)u) - last_u;
						last_u = (long)u;
					
						System.out.printf("run %2d / %2d -  %5d units, \tspeed: %8.2f sent/s\n",
							
							r+1,estimateCount, 
							u ,
									    (float)((float)units_slice/((lastMeasureStartTime-measureEndTime)/1000000000.0)));
						measureEndTime = System.nanoTime();
					}
					
			
			int len=unit1.size();
			final int len2=unit2.size();
			int first;
			
		    // Every word of unit1 pairs with every word of unit2, so 3 and 4 words give 12 pairs;
		    // incCount is called directly, so (5,9) and (9,5) stay distinct entries.
		    for (int i = len-1; i>=0; i--) {// next i loop
			first =unit1.get(i);
						
			    for(int h=len2-1;h>=0;h--){	
			    int second=unit2.get(h);	
					// only the pairs belonging to this run are counted
					if (estimateCount==1 || (first+second)%estimateCount==r ) {
						b++;
						map.incCount(first,second);
					}
			    } // next h loop
		    } // next i loop
		    
			
		}
			
			// Units left in either reader after a run mean the two corpora differ in length; only
			// a warning is printed and the counts gathered so far are kept.
			if (unit1Reader.hasNext()||unit2Reader.hasNext())
				{System.err.println("Warning both files does not seem to have same number of sentences");System.err.println(u);
				}

			
			// Ordered pairs, so types are added without doubling.
			result.setSentenceCooccurence_Types(result.getSentenceCooccurence_Types()+map.size());
			
		
			if(verbose) {
				System.out.printf("Found %8d TrCypes\t prefered Size:%8d \t=>used %4.1f %% of prefered space in Map\n",
					  map.size(),  
					  preferedBitypes,
					  (double)(map.size()*100.0/preferedBitypes)*1.0);
				if (writerL1toL2!=null) System.out.print("writing TrCoocs to output..");
				else System.out.print("no output will be written.");
			}
			
			long writingStart = System.nanoTime();
			// The same map goes to the forward writer and, if writerL2toL1 is given, to its
			// putAllInverse.
			writerL1toL2.putAll(map);
			if (writerL2toL1!=null) writerL2toL1.putAllInverse(map);
			
			long writingEnd = System.nanoTime();
			
			if (verbose && writerL1toL2!=null) System.out.printf("done in %6d ms \t speed: %8.1f bigram_types/s\n", (writingEnd-writingStart)/1000000, (map.size() /((float)(writingEnd-writingStart)/1000000000.0f)) );
			
		}//end of run r over all ngrams
			
		measureEndTime = System.nanoTime();
		
		if (verbose) System.out.printf("finished %8d units in %6.2f s; avg speed: %8.2f sent/s\n ",u,(float)(measureEndTime-measureStartTime)/1000000000.0f, (float)(u)/((float)(measureEndTime-measureStartTime)/1000000000.0f));
		// b counts ordered cross pairs and is printed beside the language 1 sentence pair total
		// for comparison.
		if (verbose) System.out.println("Tr_Tokens:"+b+" == Trtokens from Unigramstatistic?: "+ unigramStatisticLang1.getSentenceCooccurences_tokens());
		
		if (verbose){
			System.out.println("Results:");
			System.out.println(result);
			System.out.println("Estimated tr_types:");
			System.out.println("Estimated: "+ countTrcoocTypes);
		}
		
		return result;

	}

	
	/*
	 * counts the co-occurrences of directly neighbouring words
	 */
	public NeighbourCooccurenceStatistic generateNeighbourCooccurences(
			UnitReader_AsIntArray unitReader,
			UnigramStatisticWithMeshPoints<? extends UnigramStatistic> unigramStatistic,
			BigramMap map,
			BigramWriter writer,
			BigramWriter inverseWriter
			
		) throws Exception {
		
		
		if (unitReader==null) throw new IllegalArgumentException();
		if (unigramStatistic==null) throw new IllegalArgumentException();
		if (map==null) throw new IllegalArgumentException();
		if (writer==null) throw new IllegalArgumentException();

		NeighbourCooccurenceStatistic result=new NeighbourCooccurenceMeshPoint(unigramStatistic);
		result.setNeighbourCooccurence_Counts(map);		
			
		long lastMeasureStartTime = 0;
		long measureStartTime = 0;
		long measureEndTime = 0;

		
		NeighbourCooccurenceTypes_Estimator countBiTypes=new NeighbourCooccurenceTypes_Estimator(unigramStatistic);
		if (verbose) System.out.println(countBiTypes);
		
		
		int EstimatedBitypes=countBiTypes.getProbBiTypes();
		
		// Neighbour pairs are ordered, so the preferred size is not doubled.
		int preferedBitypes=map.getPreferedSize();
		
		// number of runs, at least one
		int estimateCount=Math.max((int)Math.ceil(EstimatedBitypes/(double)preferedBitypes), 1);
		if (verbose) System.out.println("running "+estimateCount+" times (Estimated_Bitypes / prefered Bitypes:"+ EstimatedBitypes+ "/"+preferedBitypes);
		
		measureEndTime = System.nanoTime();
		measureStartTime = measureEndTime;
		long b=0;
		
		int u=0;
		
		for (int r=0;r<estimateCount;r++){
			
		 	
			map.clear(); // each run collects a different part of the pairs
			unitReader.reset();
			
			u=0;
			long last_u=0;
			
			int len=0; int len2=0;
			
			TIntArrayList unit = new TIntArrayList(20);
		

			while ( unitReader.hasNext()) {
		
				u++;				
	
				if (u>DebugMaxUnits) break;
			
				unitReader.advance();
				unit=unitReader.getUnit(unit);
				
					if (verbose && u % UNITSPERSTATISTIC == 0){
						lastMeasureStartTime = System.nanoTime();
						long units_slice = ((long)u) - last_u;
						last_u = (long)u;
					
						System.out.printf("run %2d / %2d -  %5d units, \tspeed: %8.2f sent/s\n",
							
							r+1,estimateCount, 
							u ,
									    (float)((float)units_slice/((lastMeasureStartTime-measureEndTime)/1000000000.0)));
						measureEndTime = System.nanoTime();
					}
					
			
			len=unit.size();
			 // Empty units are skipped; a one-word unit passes, but its loop runs zero times since
			 // len2 is 0.
			 if (len==0) continue;
			len2=len-1;
			int first;
			int second;
				 
		    // Pairs are adjacent positions in reading order, so ids 4,8,2 give (4,8) and (8,2),
		    // len-1 pairs per unit as summed into neighbour tokens by the unigram statistic.
		    for (int i = 0; i<len2; i++) {// next i loop
			first =unit.get(i);
			    second=unit.get(i+1);	
			    // only the pairs belonging to this run are counted
			    if (estimateCount==1 || (first+second)%estimateCount==r ) {
					b++;
					map.incCount(first,second);
				}
		    } // next i loop

		}
			
			
			result.setNeighbourCooccurence_Types(result.getNeighbourCooccurence_Types()+map.size());
			
		
			if(verbose) {
				System.out.printf("Found %8d Bitypes\t prefered Size:%8d \t=>used %4.1f %% of prefered space in Map\n",
					  map.size(),
					  preferedBitypes,
					  (double)(map.size()*200.0/preferedBitypes)*1.0);
				if (writer!=null) System.out.print("writing Bigrams to output..");
				else System.out.print("no output will be written.");
			}
			
			long writingStart = System.nanoTime();
			if (writer!=null){
				writer.putAll(map);
			}
			// The optional inverse writer receives the same map after the forward writer.
			if (inverseWriter!=null) inverseWriter.putAllInverse(map);
			long writingEnd = System.nanoTime();
			
			if (verbose && writer!=null) System.out.printf("done in %6d ms \t speed: %8.1f bigram_types/s\n", (writingEnd-writingStart)/1000000, 2.0f*map.size() /((float)(writingEnd-writingStart)/1000000000.0f) );
			
		}//end of run r over all ngrams
			
		measureEndTime = System.nanoTime();
		
		if (verbose) System.out.printf("finished %8d units in %6.2f s; avg speed: %8.2f sent/s\n ",u,(float)(measureEndTime-measureStartTime)/1000000000.0f, (float)(u)/((float)(measureEndTime-measureStartTime)/1000000000.0f));
		if (verbose) System.out.println("NB_Tokens:"+b+" == NBtokens from Unigramstatistic?: "+ unigramStatistic.getNeighbourCooccurences_tokens());
		
		if (verbose){
			System.out.println("Results:");
			System.out.println(result);
			System.out.println("Estimated bi_types:");
			System.out.println("Estimated: "+ countBiTypes);
		}
		
		return result;

	}


	/**
	 * Outputs are the input path plus .units (word numbers), .un (unigram counts) and .bi
	 * (filtered sentence co-occurrences).
	 */
	private void runOnDocument(File file){
		
		
		try{
		
		File unitbin = new File(file.getPath()+".units");
		File unigramResult = new File(file.getPath()+".un");
			
		UnitReader_AsCharacterSequence reader = new UnitReader_AsCharacterSequence_FromFile(file,"UTF-8");
		
		WordTokenizer tokenizer =new WordTokenizer_Standard();
		
		
		long start_du = System.nanoTime();
		WordListMap_C2NMemoryHashMap wol= new WordListMap_C2NMemoryHashMap();
		UnitWriter_AsIntArray writer= new UnitWriter_AsIntArray_BinFile(unitbin);
		// No second word list is given, so every new word is added to the in-memory list.
		tokenizeAndGenerateWordList(reader,tokenizer, wol,writer,null);
		
		// The unit file is closed before it is reopened for reading below.
		writer.close();
		
		
		UnitReader_AsIntArray unitReader = new UnitReader_AsIntArray_BinFile(unitbin);

		UnigramMap_MemoryList unigramMap = new UnigramMap_MemoryList();
		UnigramWriter unigramWriter = new UnigramWriter_TextFile(unigramResult);
		// unigramMap is filled by generateUnigramStatistic and only then written to the .un file.
		UnigramStatisticWithMeshPoints<UnigramStatistic> unigramStatistic = generateUnigramStatistic(unitReader, unigramMap);
		unigramWriter.putAll(unigramMap);
			unigramWriter.close();
		
		reader.reset();
		
		tokenizer.close();
		tokenizer=new WordTokenizer_Standard();
		
		BigramMap_HSQLDB a =null;
		
		// Heap usage is sampled before the database map is opened and is used below to size the
		// in-memory map.
		MemoryUsage memusage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage(); 
		
		// Without the database map the pipeline cannot continue, so a failure here ends the
		// process.
		try {
			// -Dposer.tempdb=path points the database elsewhere
			a = new BigramMap_HSQLDB(new File(System.getProperty("poser.tempdb", "/home/example/temp/db2")),"sa","");
		} catch (Exception e1) {
			e1.printStackTrace();
			System.exit(-1);
		}
		
			// half of the heap that is not yet committed, minus 2 MB
			long maxMemory =(long) (0.5*(memusage.getMax()-memusage.getCommitted()-2*1024*1024));
			
			// number of bigrams that fit into that memory
			int Max=(int) (Math.floor(maxMemory/ 18.571428887698122));
			
			System.out.println("\n"+memusage+"\n"+"Items:"+Max);
	
			
		// Max sets both the initial size and the capacity limit of the in-memory map, which is
		// created with load factor 0.7 and then paired with the database map.
		BigramMap_MemoryHashMap b = new  BigramMap_MemoryHashMap(Max, 0.7f);
		
		b.setMaxCapacity(Max);
	
		// in-memory map combined with the database map
		BigramMap bigram_counts1 = new BigramMap_2Levels(b,a);
		
		
		File biFile = new File(file.getPath()+".bi");
		// Both sides of the measure use the same unigram counts because the pairs come from a
		// single text. The corpus size is the number of units, as in PoserStarter.
		LogLikelyhoodMeasure_exact2 measure = new LogLikelyhoodMeasure_exact2(unigramStatistic.getUnigram_counts(), unigramStatistic.getUnigram_counts(), (int)unigramStatistic.getUnits(), 1000);
		// Only pairs passing a significance threshold of 1.0 under the log-likelihood measure
		// reach the .bi file.
		BigramWriter_SignificanceFilter writer3 = new BigramWriter_TextFile_withSignificance2(biFile, measure, new CooccurenceFilter_SigThereshold(1.0));
	
		// The unigram pass read the unit file to the end; generateSentenceCooccurences also resets
		// the reader at the start of each run.
		unitReader.reset();
		
		// true selects putAllSymmetric, matching the one-entry-per-pair storage from countbigram.
		SentenceCooccurenceStatistic sentenceStatistic = generateSentenceCooccurences(unitReader, unigramStatistic, bigram_counts1, writer3, true);
		
		unitReader.close();
			writer3.close();

		System.out.print(sentenceStatistic);
		
			// diff in time
		final	long end_du = System.nanoTime();
		// The span covers the whole pipeline, from the start of tokenizing to the end of writing
		// the co-occurrences.
		long du= (end_du - start_du);

		System.out.println("Needed "+du/1000000000+"ms");
		
	}

		catch (Exception e)	{	e.printStackTrace(); System.exit(-1);	}
		
	}


}
