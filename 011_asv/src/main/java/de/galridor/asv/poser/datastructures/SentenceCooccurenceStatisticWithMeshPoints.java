/*
 * Combines holding mesh points with the sentence co-occurrence statistic; declares nothing itself.
 */
package de.galridor.asv.poser.datastructures;

public interface  SentenceCooccurenceStatisticWithMeshPoints<T extends BasicTextStatistic> extends UnigramStatisticWithMeshPoints<T>,SentenceCooccurenceStatistic {

}
