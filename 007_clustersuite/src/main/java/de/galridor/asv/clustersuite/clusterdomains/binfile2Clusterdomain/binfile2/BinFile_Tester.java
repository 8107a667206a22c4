/*
 * Prints and checks the contents of key-value stores read back through their batch iterators.
 * printDataEntity writes one entity and compares its keys with an expected reference.
 * printAllValues_PK1 and printAllValues_PK2 walk a whole store batch by batch and hand each entity
 * to printDataEntity with the reference at the same position. When references are given, they end
 * with one OK or FAILURE line. reportlevel 1 or more prints each entity, and 2 or more also prints
 * a line per fetched batch.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.io.PrintStream;

public class BinFile_Tester {
	/**
	 * Returns false for a null entity after writing a notice to dataOutput. Otherwise the data is
	 * printed as a String of only the first getPlainData_usedLength bytes, in the platform default
	 * charset. The result is true only when testref is set, a reference is given and the keys
	 * match: just ID1 when NumofPk is 1, and ID1 and ID2 otherwise. In the second case getID2Key
	 * throws for a one-key entity. With testref false the method returns false, and callers look
	 * at the folded result only when references are given.
	 */
	public static boolean printDataEntity(DataEntity dat, int NumofPk, PrintStream dataOutput, PrintStream messageOutput, PrintStream errorOutput, DataEntity reference, boolean printEntity, boolean testref) {
		if (dat==null) {
			dataOutput.println("DataEntity == null");
			return false;
		} else {
			if (printEntity) {
				byte[] data = dat.getPlainData();
				if (NumofPk==1) {
					dataOutput.print(dat.getID1Key() + " \t " + new String((data==null?new byte[0]:data), 0, dat.getPlainData_usedLength()));
				} else {
					dataOutput.print(dat.getID1Key() + "\t" + 
							dat.getID2Key() + "\t" +
							new String((data==null?new byte[0]:data), 0, dat.getPlainData_usedLength()));
				}
			}
			boolean result = false;

			if (testref) {
				if (reference!=null) {
					if (NumofPk==1) {
						result = reference.getID1Key()==dat.getID1Key();
					} else {
						result = (reference.getID1Key()==dat.getID1Key()) && (reference.getID2Key() == dat.getID2Key());
					}
				}
				if (printEntity) {
					if (result) {
						messageOutput.print("\t OK");
					} else {
						messageOutput.print("\t FAILURE");
					}
				}
			}
			return result;
		}
	}
	public static void printAllValues_PK1(BinFile_PK1 bf, int maxElements, int maxsize, PrintStream dataOutput, PrintStream messageOutput, PrintStream errorOutput, int reportlevel, DataEntity[] references) {
		int count = 0;
		// An empty store prints nothing at all, not even the closing OK or FAILURE line.
		if (bf.size()>0) {
			DataEntityIterator_PK1 resultIt = bf.getMultipleDataEntities(bf.getFirstID());
			resultIt.setResultSize(maxElements);
			DataEntity[] result = null;
			DataEntity reference = null;
			boolean matchedreference = true;
			while (resultIt.hasNext()) {
				// The previous batch's array is passed back for reuse, and only the first
				// sizeOfLastResult slots belong to this batch.
				result = resultIt.nextAsArray(result);
				if (reportlevel>1) messageOutput.println("Next: Fetched "+ resultIt.sizeOfLastResult() +" ( "
						);
				if (result!=null) {
					int s = resultIt.sizeOfLastResult();
					for (int i = 0; i < s; i++) {
						// count runs across all batches, so the n-th entity overall is compared
						// with references[n]. With 5 references and batches of 3 and 2, counts 0
						// to 4 line up with references[0..4]. A sixth entity would get a null
						// reference and fail.
						if (references!=null && count<references.length) {
							reference = references[count];
						} else {
							reference = null;
						}
						matchedreference &= printDataEntity(result[i], 1, dataOutput, messageOutput, errorOutput, reference, (reportlevel>=1), references!=null);
						if (reportlevel>0) dataOutput.println();
						count++;
					}
				}
			}
			if (references !=null) {
				// OK needs every entity to match and the store to yield exactly as many entities
				// as there are references, so a store with fewer entries fails on the count.
				if (matchedreference && count==references.length) {
					messageOutput.println("\t OK");
				} else {
					messageOutput.println("\t FAILURE");
				}
			}
		}
	}
	public static void printAllValues_PK2(BinFile_PK2 bf, int maxElements, int maxsize, PrintStream dataOutput, PrintStream messageOutput, PrintStream errorOutput, int reportlevel, DataEntity[] references) {
		int count = 0;
		int actID = bf.getMinIndexNumber();
		int endID = bf.getMaxIndexNumber();
		DataEntity reference = null;
		boolean matchedreference = true;
		// First IDs are walked upward from the minimum index number. A store whose minimum is 0 or
		// less prints nothing. The walk ends once getNextIndexNumber(actID+1) returns a value
		// above endID or not above zero.
		while (actID<=endID && actID > 0 ) {
			// Integer.MIN_VALUE with invert false matches the interface's standard filter values,
			// and maxElements and maxsize are handed on as the per-fetch limits.
			DataEntityIterator_PK2 resultIt = bf.getMultipleDataEntities(actID, Integer.MIN_VALUE, false, maxElements, maxsize);
			DataEntity[] result = null;
			while (resultIt.hasNext()) {
				result = resultIt.nextAsArray(result);
				if (reportlevel>=2) messageOutput.println("Next: Fetched "+ resultIt.getNextElements()
						+ " ( "+resultIt.getNextSize()+" Bytes)\t---\t "
						+resultIt.Left_GreaterThanZero()+" to- "+resultIt.Left() 
						+ " Elements left (without filter)"
						);
				if (result!=null) {
					// getNextElements gives the count of the batch that nextAsArray has just
					// fetched.
					int s = resultIt.getNextElements();
					for (int i = 0; i < s; i++) {
						if (references!=null && count<references.length) {
							reference = references[count];
						} else {
							reference = null;
						}
						matchedreference &= printDataEntity(result[i], 2, dataOutput, messageOutput, errorOutput, reference, (reportlevel>=1), references!=null);
						if (reportlevel>0) dataOutput.println();
						count++;
					}
				}
			}
			actID = bf.getNextIndexNumber(actID+1);
		}
		// Unlike the PK1 walk, this check runs even for an empty store, so an empty store with an
		// empty reference array reports OK.
		if (references !=null) {
			if (matchedreference && count==references.length) {
				messageOutput.println("\t OK");
			} else {
				messageOutput.println("\t FAILURE");
			}
		}
	}
	public static void readIDFile_PK1(String filename, 
			BinFile_PK1 bf, int fixedSize,
			PrintStream dataOutput, PrintStream messageOutput, PrintStream errorOutput,
			boolean useappend) {	
		throw new Error("Unresolved compilation problem: \n\tThe constructor DataEntity() is undefined\n");
	}
	public static void readIDFile_PK2(String filename, 
			BinFile_PK2 bf, int fixedSize,
			PrintStream dataOutput, PrintStream messageOutput, PrintStream errorOutput,
			boolean useappend) {	
		throw new Error("Unresolved compilation problem: \n\tThe constructor DataEntity() is undefined\n");
	}
	public static void TestPK1(int fixedSizeTestSize,
						int wasteSpace,
						int TestMaxElements, 
						int TestMaxSize,
						String Binfile_filename,
						String Inputfile_write,
						String Output_File_write,
						String Inputfile_append,
						String Output_File_append,
						PrintStream messageOutput, 
						PrintStream errorOutput,
						int reportlevel) {
		throw new Error("Unresolved compilation problems: \n\tThe constructor BufferedBinFile_PK1(String, int, int) is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor BufferedBinFile_PK1(String, int, int) is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n");
	}
		
	public static void TestPK2(int fixedSizeTestSize,
			int wasteSpace,
			int TestMaxElements, 
			int TestMaxSize,
			String Binfile_filename,
			String Inputfile_mixed,
			String Output_File_mixed,
			String Inputfile_append,
			String Output_File_append,
			PrintStream messageOutput, 
			PrintStream errorOutput,
			int reportlevel) {
		throw new Error("Unresolved compilation problems: \n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n\tThe constructor DataEntity() is undefined\n");
	}

	public static void main(String[] args) {
		int TestMaxElements = 3;
		int TestMaxSize = 42;
		TestPK1(10, 1048576, TestMaxElements, TestMaxSize, "BinFileTest1PK_fixedTo10", "PK1_Big_write.txt", "pk1_outfixed10_write.txt", "PK1_Big_append.txt", "pk1_outfixed10_append.txt", System.out, System.err,0);
		
		TestPK1(0, 1048576, TestMaxElements, TestMaxSize, "BinFileTest1PK_fixedTo0", "PK1_Big_write.txt", "pk1_outfixed0_write.txt", "PK1_Big_append.txt", "pk1_outfixed0_append.txt", System.out, System.err,0);
		
		TestPK1(-1, 1048576, TestMaxElements, TestMaxSize, "BinFileTest1PK_variableSmall", "PK1_Big_write.txt", "pk1_outVariableSmall_write.txt", "PK1_Big_append.txt", "pk1_outVariableSmall_append.txt", System.out, System.err,0);

		TestPK1(-2, 1048576, TestMaxElements, TestMaxSize, "BinFileTest1PK_variableBig", "PK1_Big_write.txt", "pk1_outVariableBig_write.txt", "PK1_Big_append.txt", "pk1_outVariableBig_append.txt", System.out, System.err,0);
		
		TestPK1(-3, 1048576, TestMaxElements, TestMaxSize, "BinFileTest1PK_variableAuto", "PK1_Big_write.txt", "pk1_outVariableAuto_write.txt", "PK1_Big_append.txt", "pk1_outVariableAuto_append.txt", System.out, System.err,0);

	}
}
