package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.util.LinkedHashMap;

/**
 * Iterates DataEntity records in batches; a batch is bounded either by element count or by summed
 * byte size, as chosen with setReturnOption.
 */
public interface DataEntityIterator_PK2
{
    public boolean hasNext();

    public LinkedHashMap<Integer, DataEntity> nextAsMap(LinkedHashMap<Integer, DataEntity> givenmap);

    public DataEntity[] nextAsArray(DataEntity[] resultarray);

    /**
     * Records scoring below FilterMinValue are counted by Left_LowerThanZero instead of being
     * returned; FilterInvert reverses the filter.
     */
    public void setFilterSettings(int FilterMinValue, boolean FilterInvert);

    /**
     * 
     * @param ReturnOption
     *            0 means returns amount of Entities equals or near maxelements,
     *            1 means returns amount equals or near maxsize
     * @param maxsize represents maximum amount of elements in case of ReturnOption 0 and in case of ReturnOption 1 sum of all byte-sizes of returned elements.
     */
    public void setReturnOption(int ReturnOption, int maxsize);

    public int getReturnMaxElements();

    public int getReturnMaxSize();

    public int getFilterMinValue();

    public boolean getFilterInvert();

    public int getNextElements();

    public int getNextSize();

    /**
     * 
     * @return amount of still readable elements.
     */
    public int Left();

    /**
     * 
     * @return amount of still readable elements that have their score value greater than 0.
     */
    public int Left_GreaterThanZero();

    /**
     * Only interesting if filter is set to true. If this is the case, the amount of elements that were identified but not read, since
     * their score value is lower than 0.
     * 
     * @return amount of still readable elements that have their score lower than 1.
     */
    public int Left_LowerThanZero();
}
