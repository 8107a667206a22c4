package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

/**
 * runtimeexceptions, as those instances must not occur durring index
 * ussage. (caller and implementor should be the same person)
 *
 */
@SuppressWarnings("serial")
public class IndexNotFoundException extends RuntimeException
{

}
