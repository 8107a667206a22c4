/*
 * Console check routines for a ClusterDomain. testInit loads the domain from the meta file named
 * by the first argument and prepares its entity types. testRelations queries the relations that
 * start at the first instance of one instance type, under several limits, and prints the values of
 * each returned map. testClose closes the domain. The routines share no state, but testRelations
 * reads types and IDs from the domain, so it relies on the domain having been loaded as testInit
 * does.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.core.BinaryRelationIterator;
import de.galridor.asv.clustersuite.core.BinaryRelationType;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.InstanceType;

import java.util.Iterator;

public class BinFileClusterDomainTester {

	public static boolean testInstances(ClusterDomain cd) {
        return true;
	}

	public static boolean testRelations(ClusterDomain cd) {
        System.out.println("\n\n****************************************\n\tTesting Relations");

		// Only the first relation type and the first instance type returned are tested, so the
		// domain needs at least one of each.
		BinaryRelationType brt = (BinaryRelationType) cd.getAllBinaryRelationTypes().iterator().next();
		InstanceType instT = (InstanceType) cd.getAllInstanceTypes().iterator().next(); 

		System.out.print("\n****************************************\n");
		System.out.println("Getting RelationsForFirstInstance via getBinaryRelationsFromSource(long,BinRelType,Object):");
		 // Unbounded query for the relations from the instance with the first local ID of instT,
		 // with null as the destination-type argument; each iterator step yields a map whose
		 // values are printed.
		 BinaryRelationIterator brit = cd.getBinaryRelationsFromSource(instT,cd.getFirstLocalID(instT),brt,null);
		while (brit.hasNext()) {
			System.out.println("BinRelIterator.next()");
			Iterator it = brit.next().values().iterator();
			while (it.hasNext()) {
				System.out.println("\t"+it.next());
			}
		}
		
		
		System.out.print("\n****************************************\n");
		System.out.println("Getting RelationsForFirstInstance via getBinaryRelationsFromSource(long,BinRelType,Object," +
				"maxElements = 2" + ",int):");
		// Same query with the first limit set to 2 and the second left at Integer.MAX_VALUE, so
		// only the first bound takes effect.
		brit = cd.getBinaryRelationsFromSource(instT,cd.getFirstLocalID(instT),brt,null,2,Integer.MAX_VALUE);
		while (brit.hasNext()) {
			System.out.println("BinRelIterator.next()");
			Iterator it = brit.next().values().iterator();
			while (it.hasNext()) {
				System.out.println("\t"+it.next());
			}
		}

		System.out.print("\n****************************************\n");
		System.out.println("Getting RelationsForFirstInstance via getBinaryRelationsFromSource(long,BinRelType,Object," +
				"maxElements = 2" + ",int):");
		// The limits are swapped here: the first is Integer.MAX_VALUE and the second is 25.
		brit = cd.getBinaryRelationsFromSource(instT,cd.getFirstLocalID(instT),brt,null,Integer.MAX_VALUE,25);
		while (brit.hasNext()) {
			System.out.println("BinRelIterator.next()");
			Iterator it = brit.next().values().iterator();
			while (it.hasNext()) {
				System.out.println("\t"+it.next());
			}
		}
		return true;
	}

	public static boolean testInit(ClusterDomain cd, String[] args) {
		System.out.print("\n\tClusterDomain.initFromMetaFile() ... ");
		// args[0] names the meta file, so an empty args array throws before anything is loaded; a
		// failed load ends the process with status -1.
		if(!cd.initFromMetaFile(args[0])) {
			System.out.println("Failed loading from propertieFile("+args[0]+") => Abort");
			System.exit(-1);
		}
		System.out.println(" done");
		System.out.println(cd);

		System.out.println("\n\tPreparing all EntityTypes ... ");
		// Runs after loading so that the types read from the meta file exist; printing cd before
		// and after this step shows its effect.
		cd.prepareAllEntityTypes();
		System.out.println(" done");
		System.out.println(cd);
		
		return true;
	}
	
	public static boolean testClose(ClusterDomain cd) {
		cd.closeDomain();
		return true;
	}

	
	public static void main(String[] args) {
	}
}
