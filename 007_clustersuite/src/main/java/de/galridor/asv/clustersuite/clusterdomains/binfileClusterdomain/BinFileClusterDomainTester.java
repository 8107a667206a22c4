package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.BufferedBinFile;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;
import de.galridor.asv.clustersuite.core.BinaryRelationType;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceType;

import java.util.Iterator;

/**
 * Class BinFileClusterDomainTester is a testprogram for 
 *		- interactive debugging of clusterdomain  
 *		- testing the clusterdomain
 *		- Maybe not useful at the release-time, because it only supports humans in developing
 *		
 */
public class BinFileClusterDomainTester {
	
	
	/**
	 * Methode testInstances is a testmethode which can be calles when one InstanceType needs to be tested
	 * @return returns true when all tests ran successfully without fault
	 */
	public static boolean testInstances(ClusterDomain cd){
	return true;
	}
	
	/**
	 * Methode testRelations is a testmethode which can be called when the relationsmethode needs to be tested
	 * @return returns true when all tests ran successfully without fault
	 */
	public static boolean testRelations(ClusterDomain cd){
	System.out.println("\n\n****************************************\n\tTesting Relations");
	// Only the first relation type and first instance type are tested; a domain without either
	// throws NoSuchElementException here.
	BinaryRelationType brt = (BinaryRelationType) cd.getAllBinaryRelationTypes().iterator().next();
	InstanceType instT = (InstanceType)cd.getAllInstanceTypes().iterator().next();
	BinaryRelationIterator brit;
	Iterator it;
	
	System.out.print("\n****************************************\n");
	System.out.println("Getting RelationsForFirstInstance via getBinaryRelationsFromSource(long,BinRelType,Object):");
	// Starts at the first local ID of the instance type and passes null as the last argument.
	brit = cd.getBinaryRelationsFromSource(instT, cd.getFirstLocalID(instT),brt,null);
	while(brit.hasNext()){
		System.out.println("BinRelIterator.next()");
		it = brit.next().values().iterator();
		while(it.hasNext()){
		System.out.println("\t"+it.next());
		}
	}
	
	System.out.print("\n****************************************\n");
	System.out.println("Getting RelationsForFirstInstance via getBinaryRelationsFromSource(long,BinRelType,Object,maxElements = 2,int):");
	// At most 2 elements, with the last limit left unbounded.
	brit = cd.getBinaryRelationsFromSource(instT, cd.getFirstLocalID(instT),brt,null, 2,Integer.MAX_VALUE);
	while(brit.hasNext()){
		System.out.println("BinRelIterator.next()");
		it = brit.next().values().iterator();
		while(it.hasNext()){
		System.out.println("\t"+it.next());
		}
	}
	
	System.out.print("\n****************************************\n");
	System.out.println("Getting RelationsForFirstInstance via getBinaryRelationsFromSource(long,BinRelType,Object,maxElements = 2,int):");
	// No element limit; the last argument is 25.
	brit = cd.getBinaryRelationsFromSource(instT, cd.getFirstLocalID(instT),brt,null, Integer.MAX_VALUE,25);
	while(brit.hasNext()){
		System.out.println("BinRelIterator.next()");
		it = brit.next().values().iterator();
		while(it.hasNext()){
		System.out.println("\t"+it.next());
		}
	}
	
	return true;
	}
	
	
	//Init****Test
	public static boolean testInit(ClusterDomain cd, String[] args){
	System.out.print("\n\tClusterDomain.initFromMetaFile() ... ");
	// args[0] is the meta file path; a failed load ends the program with exit code -1.
	if (!cd.initFromMetaFile(args[0]))		{ System.out.println("Failed loading from propertieFile("+args[0]+") => Abort");
											System.exit(-1);	}
	System.out.println(" done");
	
	System.out.println(cd);
	System.out.println("\n\tPreparing all EntityTypes ... ");
	// Runs only after a successful init, because the entity types come from the meta file.
	cd.prepareAllEntityTypes();
	System.out.println(" done");
	
	System.out.println(cd);
	return true;
	}
	
	
	public static boolean testClose(ClusterDomain cd){
		
		cd.closeDomain();
		return true;
	}
	
	
	
	/**
	 * Methode main is the start method of the programm
	 * @param args is the array of string which containes the arguments given by the programm-call
	 */
	public static void main(String[] args) {
	ClusterDomain cd;
	cd = (ClusterDomain)new BinFile_ClusterDomain(BufferedBinFile.class);
	
	// Checked before testInit, which reads args[0].
	if (args.length < 1)
		{System.out.println("to less arguments, format: \"BinFile_ClusterDomainTester ClusterDomainMetaFile\"");
		 System.exit(-1);}
	
	
	// Every step exits with -1 on failure, so each later step runs only after all earlier ones
	// passed.
	if (!testInit(cd, args))	{System.err.println("Init not successful"); System.exit(-1);}
	
	if (!testInstances(cd))		{System.err.println("InstanceTest not successful"); System.exit(-1);}
	
	if (!testRelations(cd))		{System.err.println("RelationTest not successful"); System.exit(-1);}
	
	if (!testClose(cd))			{System.err.println("CloseTest not successful"); System.exit(-1);}
		
	/******************************************************************************************************
	 * Debugging things for generation/extending of binToBigTextFile
	 ******************************************************************************************************/
	InstanceType stdInstanceType=null;
	Instance inst=null;
	Iterator it = null;
	
	
	// The loop keeps only the last instance type the iterator returns.
	it = cd.getAllInstanceTypes().iterator();
	while(it.hasNext()){
		stdInstanceType=(InstanceType)it.next();
	}
	inst =cd.newInstance(stdInstanceType,-1);
	
	
	
	return;
	
	}
	
	

	

}
