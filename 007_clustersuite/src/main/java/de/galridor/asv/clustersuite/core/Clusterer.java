package de.galridor.asv.clustersuite.core;

/**
 *
 * This class runs the clustering process.
 * 
 */

public class Clusterer {
    
    /**
     * Name of the project (DataDomain, Algorithm, Selector, Measure).
     */
    protected String ClusterProjectName;
    /**
     * Filename of the MetaFile.
     */
    protected String MetaFileName;
    /**
     * ClusterDomain to communicat with domain
     */
    protected ClusterDomain dataDomain;
    
    /**
     * Selector of Instances
     */
    protected InstanceSelector selector;
    
    /**
     * ClusterAlgorithm for the cluster process.
     */
    protected ClusterAlgorithm algorithm;
    
    /**
     * Measure for the algorithm.
     */
    protected Measure measure;
    
    /**
     *
     * Checks whether a MetaFile name is set for the project.
     *
     * @return true, if a MetaFile name is set
     *
     */
    public boolean initFromMetaFile(){
        
        // This only checks that a file name is set; the file is not read here.
        if (this.MetaFileName==null) return false;
        return true;
    }
    

    
    /**
     * Initalisizing process for the clustering process
     *
     * @return true, if has finished successfully
     */
    
    private boolean InitForClustering (){
        // The non-short-circuit | evaluates all four tests, with the same result as ||.
        if (this.dataDomain == null
        | this.selector == null
        | this.algorithm == null
        | this.measure == null)
            return false;
        // The wiring runs both ways: the algorithm gets the selector and measure, and each of
        // those gets the algorithm back, so all of them can reach one another during run.
        algorithm.setInstanceSelector(selector);
        algorithm.setMeasure(measure);
        selector.setAlgorithm(algorithm);
        measure.setAlgorithm(algorithm);
        return true;
    }
    
    /**
     * Start clustering process
     */
    
    public void clusterIt(){
        if (!InitForClustering()) return;
        // The loop ends only when a load leaves the selector empty, so each run must change what
        // the next load returns.
        selector.load();
        while (!selector.isEmpty()){
            algorithm.run();
            selector.load();
        }
    }
    
    /**
     * Close DataDomain
     */
    public void finishAll(){
        // A data domain must be set before this is called.
        dataDomain.closeDomain();
    }
    public ClusterDomain getDataDomain() {
        return this.dataDomain;
    }
    
    public void setDataDomain(ClusterDomain dataDomain) {
        this.dataDomain = dataDomain;
    }
    
    public ClusterAlgorithm getAlgorithm() {
        return algorithm;
    }
    
    public void setAlgorithm(ClusterAlgorithm algorithm) {
        this.algorithm = algorithm;
    }
    
    public String getClusterProjectName() {
        return ClusterProjectName;
    }
    
    public void setClusterProjectName(String clusterProjectName) {
        ClusterProjectName = clusterProjectName;
    }

    public String getMetaFileName() {
        return MetaFileName;
    }

    public void setMetaFileName(String metaFileName) {
        MetaFileName = metaFileName;
    }

    public InstanceSelector getSelector() {
        return this.selector;
    }

    public void setSelector(InstanceSelector selector) {
        this.selector = selector;
    }

    public Measure getMeasure() {
        return measure;
    }

    public void setMeasure(Measure messure) {
        this.measure = messure;
    }
    
}
