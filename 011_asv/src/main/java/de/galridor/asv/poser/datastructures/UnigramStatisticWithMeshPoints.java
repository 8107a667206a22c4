/*
 * Combines holding mesh points with the unigram statistic; declares nothing itself.
 */
package de.galridor.asv.poser.datastructures;

public interface  UnigramStatisticWithMeshPoints<T extends BasicTextStatistic> extends BasicTextStatisticMeshPointSet<T>, UnigramStatistic {

}
