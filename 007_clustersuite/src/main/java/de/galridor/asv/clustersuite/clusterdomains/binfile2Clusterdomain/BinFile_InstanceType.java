/*
 * Describes an instance type and owns its BinFile_InstanceFile. The file is created in the
 * constructor and exposed through the generic entity-file accessors. initFromMetaFile loads
 * name.mta and accepts it only if entitytype is "instance". prepare fixes the file's attribute
 * order and then prepares the file; close closes it. Both record the prepared flag and log timing.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.core.InstanceType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class BinFile_InstanceType extends BinFile_EntityType implements InstanceType {

	private BinFile_InstanceFile instanceFile;

	public String toString(){
		return new String("InstanceType: \t"+this.getName()+"\n"+super.toString());
	}

	@Override
	BinFile_EntityFile getEntityFile() {
		return this.getInstanceFile();
	}

	/**
	 * Rejects any entity file that is not an instance file, so instanceFile always keeps its
	 * concrete type.
	 */
	@Override
	void setEntityFile(BinFile_EntityFile entityFile) {
		if (!(entityFile instanceof BinFile_InstanceFile))
			throw new IllegalArgumentException("given BinFile_entityFile is not a BinFile_INstanceFile");
		this.setInstanceFile((BinFile_InstanceFile)entityFile);
	}

	/**
	 * init runs before the file is created, because the file's constructor passes this type to
	 * initEntityFileBasics.
	 */
	BinFile_InstanceType(String name, BinFile_ClusterDomain cd) {
		super();
		init(name, cd);
		this.setEntityFile(new BinFile_InstanceFile(this));
	}

	BinFile_InstanceFile getInstanceFile() {
		return instanceFile;
	}

	void setInstanceFile(BinFile_InstanceFile instanceFile) {
		this.instanceFile = instanceFile;
	}

	boolean prepare() {
		System.out.println("preparing InstanceType " + this.getName() + " ...");
		long starttime = System.currentTimeMillis();
		
		// The attribute order is copied into a new list before the file is prepared, since
		// preparing may import rows using that order.
		this.getEntityFile().AttributeOrderInDataEntity = new ArrayList<String>(this.getAttributes());
		boolean result = this.getInstanceFile().prepare();
		this.setPrepared(result);
		long timediff = System.currentTimeMillis() - starttime;
		System.out.println("done in " + timediff + "ms\n");
		return result;
	}

	/**
	 * ".mta" is appended, so "Word" reads Word.mta. A missing file or a read error returns false.
	 */
	public boolean initFromMetaFile(String filename) {
		Properties metafile = new Properties();
		
		try {
			FileInputStream input = new FileInputStream(filename + ".mta");
			// The finally block closes the stream even when load throws.
			try { metafile.load(input); } finally { input.close(); }
		} catch (FileNotFoundException e) {
			System.err.println("Couldn't find Metafile " + filename +".mta for InstanceType " + this.getName());
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// Lower-casing the keys lets "EntityType" match the lookup below; the value itself is
		// trimmed and compared ignoring case.
		BinFile_ClusterDomain.propertyKeysToLowerCase(metafile);

		String propertieValue = "";
		
		propertieValue = metafile.getProperty("entitytype", "");
		propertieValue = propertieValue.trim().toLowerCase();
		
		if (!propertieValue.equalsIgnoreCase("instance")) {
			System.out.println("This Metafile does not describe an InstanceType ("+ propertieValue + ")");
			return false;
		}

		// entitytype is removed so initBaseProperties sees only the remaining keys.
		metafile.remove("entitytype");
		
		this.initBaseProperties(metafile);

		return true;
	}

	@Override
	public void close() {
		System.out.println("closing InstanceType " + this.getName() + " ...");
		long starttime = System.currentTimeMillis();

		this.getInstanceFile().close();
		this.setPrepared(false);
		
		long timediff = System.currentTimeMillis() - starttime;
		System.out.println("done in " + timediff + "ms\n");
		
	}

	
}
