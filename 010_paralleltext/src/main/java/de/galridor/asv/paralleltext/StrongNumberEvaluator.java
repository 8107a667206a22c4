package de.galridor.asv.paralleltext;

import de.galridor.asv.paralleltext.Sentence.Lemma;
import de.galridor.asv.paralleltext.SentenceAlignment.LemmaAlignment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluate Sentencealignment against Strong Numbers
 */
public class StrongNumberEvaluator {
	//Attributes:

	//a regular expresion to detect Strongtokens
	private Pattern StrongPattern;
	/**
	 * One matcher is reset for every lemma, so calls on the same evaluator must not run
	 * concurrently.
	 */
	private Matcher StrongMatcher;

	//Constructor:
	public StrongNumberEvaluator(){
		//init the regualr expression
		StrongPattern=Pattern.compile("<(\\p{N}+)>");
		// Matches a run of Unicode number characters in angle brackets, e.g. "<1234>", with group
		// 1 holding "1234".
		StrongMatcher=StrongPattern.matcher("");
	}

	/**
	 * StrongStatistic is an inner class, so instances are made through an evaluator. reset() sets
	 * every counter to 0.
	 */
	public StrongStatistic newStatistic(){
		StrongStatistic x=new StrongStatistic();
		x.reset();
		return x;
	}

	/**
	 * get the Strongnumbers associated with the given lemma
	 */
	private List<Integer> getAssociatedStrongNumbers(Lemma l){
		Sentence s=l.getSentence();
		List<Integer> result=new ArrayList<Integer>();

		//we will search from the end position of the lemma till the next lemma
		int search_start=l.end(); //the first position to serach
		int search_end;
		List<Lemma> Lemmas=s.getLemmas();
		int i=Lemmas.indexOf(l);

		// The scanned text runs from this lemma's end to the next lemma's start, or to the
		// sentence end for the last lemma. For example, a lemma ending at 9 followed by one
		// starting at 17 scans offsets 9 to 16.
		if(i < (Lemmas.size() - 1)){
			search_end=((Lemma)(Lemmas.get(i+1))).start();
		}
		else{ //lemma is last
			search_end=s.getOriginalSentence().length();
		}

		//run the pattern over the substring
		StrongMatcher.reset(s.getOriginalSentence().subSequence(search_start,search_end));
		while(StrongMatcher.find()){
			//we have found a Strong number
			//add it to our result
			result.add(new Integer(StrongMatcher.group(1)));
		}
		return result;
	}

	/**
	 * evaluate a sentencealignment agains its strongnumbers
	 * each lemmaalignent in the sentencealignment gets a eval value
	 * @param sa
	 */
	public void evaluateSentenceAlignment(SentenceAlignment sa){
		// Only the sentence-1 side having numbers gives STAT_NO_STRONG_AT_L2, only the sentence-2
		// side STAT_NO_STRONG_AT_L1. Alignments with no numbers on either side keep their eval.
		Iterator<LemmaAlignment> x=sa.getLemmaAlignments().iterator();
		//we check all lemmaalignments
		while(x.hasNext()){
			LemmaAlignment la=(LemmaAlignment)x.next();
			//get all Strong Numbers associated with each lemma
			List<Integer> s1=new ArrayList<Integer>();
			List<Integer> s2=new ArrayList<Integer>();
			for(Lemma l:la.getSentence1Lemmas()){
				s1.addAll(this.getAssociatedStrongNumbers(l));
			}
			for(Lemma l:la.getSentence2Lemmas()){
				s2.addAll(this.getAssociatedStrongNumbers(l));
			}

			//do we have any Strong informaton?
			if (s1.size()==0 && s2.size()==0){
				continue;
			}

			if (s2.size()==0){
				//wrong alignment:no Strong-information for s2
				la.setEval(LemmaAlignment.STAT_NO_STRONG_AT_L2);
				continue;
			}

			if (s1.size()==0){
				//wrong alignment:no Strong-information for s1
				la.setEval(LemmaAlignment.STAT_NO_STRONG_AT_L1);
				continue;
			}

			//we have Strong-information, do they "match" ?
			Iterator<Integer> Strong1=s1.iterator();
			while(Strong1.hasNext()){
				Integer i=Strong1.next();
				if( s2.contains(i) ){
					//good alignment:there is a valid Strong number
					la.setEval(LemmaAlignment.STAT_RIGHT_STRONG);
					break;
				}
			}
			// Reached only when both sides have numbers. Any eval other than STAT_RIGHT_STRONG
			// after the loop means no number was shared.
			if(la.getEval()!=LemmaAlignment.STAT_RIGHT_STRONG){
				//wrong alignment:Strong-information did not match
				la.setEval(LemmaAlignment.STAT_WRONG_STRONG);
			}
		}

	}
	/**
	 * calculates a statistic of an evaluated SentenceAlignment
	 * pre: sent alignment is evaluated
	 */
	public void calculateStatisticOfEvaluatedSentenceAlignment(SentenceAlignment a,StrongStatistic r, double thres){
		//check every lemma:
		List<Lemma> sl1=a.sentence1.getLemmas();
		List<Lemma> sl2=a.sentence2.getLemmas();

		//at first every lemma of sl1:
		for(Lemma ll1:sl1){
			List<Integer> Strong=this.getAssociatedStrongNumbers(ll1);
			// Counts are added to r and never reset here, so one StrongStatistic can accumulate
			// over many sentence alignments.
			r.wordsL1++;		  	

			//is there a Strong-number?
			if(Strong.size()==0){ 
				continue; 
			}	
			r.StrongNumbersL1+=Strong.size();
			r.wordsWithStrongL1++;

			//who is the best partner for it?
			SortedSet<LemmaAlignment> aligns=a.getAlignmentsForLemma(ll1, thres);
			//are there alignmnetns?
			if(aligns.size()==0){
				r.wordsWithStrongL1NotAligned++;
				continue;
			}

			//get the best alignment:
			LemmaAlignment a_best=aligns.last();
			//in what way is it good or bad?
			if(a_best.getEval()==LemmaAlignment.STAT_NOT_EVALUATED){ throw new RuntimeException("L1:Alignment with Strongnumber is marked as not evaluated"); }
			// An alignment holding this numbered lemma on the sentence-1 side cannot get 0 or 2
			// from evaluateSentenceAlignment, so either value means that step was not run first.
			if(a_best.getEval()==LemmaAlignment.STAT_NO_STRONG_AT_L1){ throw new RuntimeException("L1:Alignment with Strongnumber is marked as not evaluated"); }
			if(a_best.getEval()==LemmaAlignment.STAT_NO_STRONG_AT_L2){ 
				r.wordsWithStrongL1andWrongAlignNoNumber++; 
				continue; 
			}
			if(a_best.getEval()==LemmaAlignment.STAT_RIGHT_STRONG){ 
				r.wordsWithStrongL1andRightAlign++; 
				continue; 
			}
			if(a_best.getEval()==LemmaAlignment.STAT_WRONG_STRONG){ 
				r.wordsWithStrongL1andWrongAlignWrongNumber++;
				continue; 
			}
			// Any eval outside 0, 1, 2, 4 and -1 ends here.
			throw new RuntimeException("he unknown value at AlignmentEval");
		}

		//now every lemma of sl2:
		for(Lemma ll2:sl2){
			List<Integer> Strong=this.getAssociatedStrongNumbers(ll2);
			r.wordsL2++;		  	

			//is there a Strong-number?
			if(Strong.size()==0){ 
				continue; 
			}	
			r.StrongNumbersL2+=Strong.size();
			r.wordsWithStrongL2++;

			//who is the best partner for it?
			SortedSet<LemmaAlignment> aligns=a.getAlignmentsForLemma(ll2,thres);
			//are there alignmnetns?
			if(aligns.size()==0){
				r.wordsWithStrongL2NotAligned++;
				continue;
			}

			//get the best alignment:
			LemmaAlignment a_best=aligns.last();
			//in what way is it good or bad?
			if(a_best.getEval()==LemmaAlignment.STAT_NOT_EVALUATED){ throw new RuntimeException("L2:Alignment with Strongnumber is marked as not evaluated"); }
			// Mirror of the L1 checks: for a numbered sentence-2 lemma, 0 and 1 cannot follow
			// evaluation, and 2 means its partner had no number.
			if(a_best.getEval()==LemmaAlignment.STAT_NO_STRONG_AT_L2){ throw new RuntimeException("L2:Alignment with Strongnumber is marked as not evaluated"); }
			if(a_best.getEval()==LemmaAlignment.STAT_NO_STRONG_AT_L1){ 
				r.wordsWithStrongL2andWrongAlignNoNumber++; 
				continue; 
			}
			if(a_best.getEval()==LemmaAlignment.STAT_RIGHT_STRONG){ 
				r.wordsWithStrongL2andRightAlign++; 
				continue; 
			}
			if(a_best.getEval()==LemmaAlignment.STAT_WRONG_STRONG){ 
				r.wordsWithStrongL2andWrongAlignWrongNumber++;
				continue; 
			}
			throw new RuntimeException("he unknown value at AlignmentEval");
		}
	}

	/**
	 * evaluate a sentence alignment, analysis the result
	 * pre: sentencealignment has some alignments
	 */
	public void evaluateAlignmentViaStrong(SentenceAlignment sa, StrongStatistic r, double thres){
		//do Strong evaluation:
		this.evaluateSentenceAlignment(sa);
		//do statistical analyisis:
		this.calculateStatisticOfEvaluatedSentenceAlignment(sa, r, thres);
	}


	/**
	 * a Statistic of an evaluation
	 */
	public class StrongStatistic{
		//may be also read + modified 
		//wordcount
		public int wordsL1;
		public int wordsL2;

		//strongcount
		public int StrongNumbersL1; 
		public int StrongNumbersL2; 		

		//words with Strongnumbers
		public int wordsWithStrongL1;
		public int wordsWithStrongL2;

		//words with Strongnumbers which were aligned fine
		public int wordsWithStrongL1andRightAlign;
		public int wordsWithStrongL2andRightAlign;

		//words with Strongnumbers which were aligned wrong
		public int wordsWithStrongL1andWrongAlignWrongNumber; //they had wrong Strongnumber
		public int wordsWithStrongL2andWrongAlignWrongNumber;
		public int wordsWithStrongL1andWrongAlignNoNumber; //Strongnumber in L1 but no corres. one in L2
		public int wordsWithStrongL2andWrongAlignNoNumber;

		public int wordsWithStrongL1NotAligned;// (word with Strongnubmer but no alignment at all)
		public int wordsWithStrongL2NotAligned;


		public void reset(){
			wordsL1=0;

			wordsL2=0;

			StrongNumbersL1=0; 

			StrongNumbersL2=0; 	

			wordsWithStrongL1=0;

			wordsWithStrongL2=0;

			wordsWithStrongL1andRightAlign=0;

			wordsWithStrongL2andRightAlign=0;

			wordsWithStrongL1NotAligned=0;
			wordsWithStrongL2NotAligned=0;

			wordsWithStrongL1andWrongAlignWrongNumber=0; //they had wrong Strongnumber

			wordsWithStrongL2andWrongAlignWrongNumber=0;

			wordsWithStrongL1andWrongAlignNoNumber=0; //Strongnumber in L1 but no corres. one in L2

			wordsWithStrongL2andWrongAlignNoNumber=0;

		}

		/**
		 * Twelve tab-separated columns, six for L1 then six for L2: precision, recall, not
		 * aligned, right, no number and wrong number. All are percentages of words with numbers,
		 * except precision, which uses only the aligned ones. The recall and right columns hold
		 * the same value.
		 */
		public String toTabString() {
			StringBuilder b = new StringBuilder();
			// precision
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL1andRightAlign / (wordsWithStrongL1-wordsWithStrongL1NotAligned)));
			// recall
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL1andRightAlign / wordsWithStrongL1));
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL1NotAligned / wordsWithStrongL1));
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL1andRightAlign/ wordsWithStrongL1));
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL1andWrongAlignNoNumber/ wordsWithStrongL1));
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL1andWrongAlignWrongNumber/ wordsWithStrongL1));
			
			// precision L2
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL2andRightAlign / (wordsWithStrongL2-wordsWithStrongL2NotAligned)));
			// recall L2
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL2andRightAlign / wordsWithStrongL2));
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL2NotAligned / wordsWithStrongL2));
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL2andRightAlign / wordsWithStrongL2));
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL2andWrongAlignNoNumber / wordsWithStrongL2));
			b.append("\t"+String.format("%5.2f", 100.0 * wordsWithStrongL2andWrongAlignWrongNumber / wordsWithStrongL2));

			return b.toString();
		}
		
		
		@Override
		public String toString(){
			// With no numbered words the percentages divide by zero in double arithmetic and print
			// as NaN or Infinity instead of throwing.
			StringBuilder r=new StringBuilder();
			//L1
			r.append("L1:\t"+this.wordsL1+" words\t"+this.wordsWithStrongL1+" with Strongnumbers ("+this.StrongNumbersL1+" Strongs at all)\n");
			r.append("Strongwords:\n");
			r.append("\t"+String.format("%5d",this.wordsWithStrongL1NotAligned)+" ("+String.format("%5.2f",100.0*this.wordsWithStrongL1NotAligned/this.wordsWithStrongL1)+"%) not alligned\n");
			r.append("\t"+String.format("%5d",this.wordsWithStrongL1andRightAlign)+" ("+String.format("%5.2f",100.0*this.wordsWithStrongL1andRightAlign/this.wordsWithStrongL1)+"%) right\n");
			r.append("\t"+String.format("%5d",this.wordsWithStrongL1andWrongAlignNoNumber)+" ("+String.format("%5.2f",100.0*this.wordsWithStrongL1andWrongAlignNoNumber/this.wordsWithStrongL1)+"%) aligned with no StrongNumber\n");
			r.append("\t"+String.format("%5d",this.wordsWithStrongL1andWrongAlignWrongNumber)+" ("+String.format("%5.2f",100.0*this.wordsWithStrongL1andWrongAlignWrongNumber/this.wordsWithStrongL1)+"%) aligend to wrong StrongNumber\n");
			// Recall here is the share of numbered words that got any alignment, unlike
			// toTabString. For example, 50 numbered words, 10 not aligned and 30 right give
			// precision 30/40 = 75.00 and recall 40/50 = 80.00, where toTabString shows recall
			// 30/50 = 60.00.
			r.append("Precision: "+String.format("%5.2f",100.0*this.wordsWithStrongL1andRightAlign/(this.wordsWithStrongL1-this.wordsWithStrongL1NotAligned))+"%\t Recall: "+String.format("%5.2f",100.0*(this.wordsWithStrongL1-this.wordsWithStrongL1NotAligned)/this.wordsWithStrongL1)+"%\n");

			//L2
			r.append("L2:\t"+this.wordsL2+" words\t"+this.wordsWithStrongL2+" with Strongnumbers ("+this.StrongNumbersL2+" Strongs at all)\n");
			r.append("Strongwords:\n");
			r.append("\t"+String.format("%5d",this.wordsWithStrongL2NotAligned)+" ("+String.format("%5.2f",100.0*this.wordsWithStrongL2NotAligned/this.wordsWithStrongL2)+"%) not alligned\n");
			r.append("\t"+String.format("%5d",this.wordsWithStrongL2andRightAlign)+" ("+String.format("%5.2f",100.0*this.wordsWithStrongL2andRightAlign/this.wordsWithStrongL2)+"%) right\n");
			r.append("\t"+String.format("%5d",this.wordsWithStrongL2andWrongAlignNoNumber)+" ("+String.format("%5.2f",100.0*this.wordsWithStrongL2andWrongAlignNoNumber/this.wordsWithStrongL2)+"%) aligned with no StrongNumber\n");
			r.append("\t"+String.format("%5d",this.wordsWithStrongL2andWrongAlignWrongNumber)+" ("+String.format("%5.2f",100.0*this.wordsWithStrongL2andWrongAlignWrongNumber/this.wordsWithStrongL2)+"%) aligend to wrong StrongNumber\n");
			r.append("Precision: "+String.format("%5.2f",100.0*this.wordsWithStrongL2andRightAlign/(this.wordsWithStrongL2-this.wordsWithStrongL2NotAligned))+"%\t Recall: "+String.format("%5.2f",100.0*(this.wordsWithStrongL2-this.wordsWithStrongL2NotAligned)/this.wordsWithStrongL2)+"%");
			return r.toString();
		}	  
	}
}
