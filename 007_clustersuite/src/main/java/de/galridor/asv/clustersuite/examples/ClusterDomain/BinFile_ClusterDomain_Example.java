/*
 * Walks a BinFile_ClusterDomain through its whole lifecycle as a console demonstration, printing
 * the domain or the touched entities after each step. init loads the types from the
 * "exampledomain" meta files and picks the first instance type and the first binary relation type.
 * It then extends the instance type with an extra attribute, prepares all types, and adds and
 * prepares a new instance type and a symmetrical relation type. run reads, changes and writes
 * instances, walks relations from a source instance, and creates new instances and relations,
 * including one that links instances of two different types. finish closes the domain, and the
 * three methods share the fields set in init, so they must run in the order main uses.
 */
package de.galridor.asv.clustersuite.examples.ClusterDomain;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.BinFile_ClusterDomain;
import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.BinaryRelation;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;
import de.galridor.asv.clustersuite.core.BinaryRelationType;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceType;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class BinFile_ClusterDomain_Example {
    
    /**
     * Domain shared by init, run and finish; it is only assigned in init, so run and finish need
     * init to have run first.
     */
    ClusterDomain cd;
    InstanceType instanzTyp1;
    /** Attribute1 of instanzTyp1   */
    Attribute instTyp1_name;
    /** Attribute2 of instanzTyp1   */
    Attribute instTyp1_gewicht;
    /** Attribut3 - neues Attribut f\ufffdr instanzTyp1f\ufffdr dem Beispiel */
    Attribute instTyp1_neuesAttribut;

    /**
     * First binary relation type found in the loaded meta files, used in run to traverse and
     * create relations that can span instance types.
     */
    BinaryRelationType binRelation1;
    /** Attribute of binRelation1   */
    Attribute binRelation1_signifikanz;
 
    /**
     * Instance type created in code during init rather than loaded from a meta file; run creates
     * its instances.
     */
    InstanceType instanzTypNeu;
    Attribute instanceTypNeu_name;
    Attribute instanceTypNeu_schuhgroesse;

    /**
     * Relation type created in code during init, marked symmetrical, whose only added attribute is
     * a Boolean.
     */
    BinaryRelationType binRelationNeu;
    Attribute binRelationNeu_glckl;
    
   /**
    * F\ufffdhrt die Methoden der Initialisierung des CD durch .meta-Files aus:
    *
    */    
   public void init(){

        /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */        
        cd = new BinFile_ClusterDomain();
        
        // Printing the domain before and after initFromMetaFile shows what the meta files
        // contribute.
        System.out.println("\n" +
            ">>>> I.1 Initialisierung - Startzustand der Domain<<<<\n" +
            cd);
                   
        /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */            
        cd.initFromMetaFile("exampledomain");
       
      
        System.out.println("\n" +
            ">>>> I.2 Initialisierung - Zustand nach dem Laden der MetaFiles<<<<\n" +
            cd);
        
        // Both collections reflect only what the meta files defined; the new types are added later
        // in init.
        Collection InstanzTypen = cd.getAllInstanceTypes();
        Collection binRelationsTypen = cd.getAllBinaryRelationTypes();
    
        // The "first" type is whatever the collection's iterator yields first, so which type is
        // picked depends on the collection's iteration order.
        Iterator it = InstanzTypen.iterator();
        if (it.hasNext()){
            instanzTyp1 = (InstanceType)it.next();
        } else {
            System.out.println("Example-ClusterDomain should contain at least one InstanceType");
            System.exit(-1);
        }
        // Attributes are looked up by name, so the meta file for the chosen type must define
        // "name" and "gewicht" for the casts in run to find values.
        instTyp1_name = instanzTyp1.getAttribute("name");   // dieser wird im MetaFile \ufffdber Attributes definiert
        instTyp1_gewicht = instanzTyp1.getAttribute("gewicht");

        it = binRelationsTypen.iterator();
        if (it.hasNext()){
            binRelation1 = (BinaryRelationType)it.next();
        } else {
            System.out.println("Example-ClusterDomain should contain at least one BinaryRelation");
            System.exit(-1);
        }
        binRelation1_signifikanz = binRelation1.getAttribute("signifikanz");                
                
                
        /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */       
        System.out.println("\n" +
            ">>>> I.3 Initialisierung - Attribute hinzuf\ufffdgen, Instanztyp1 vorher<<<<\n" +
            instanzTyp1);

        // The third constructor argument is a Double, and the same Double type is cast back from
        // getAttributeValue in run.
        instTyp1_neuesAttribut = new Attribute("SpassAttribut","Double",new Double(0.1));
        instanzTyp1.addAttribute(instTyp1_neuesAttribut);                
        
        
        /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
        System.out.println("\n" +
            ">>>> I.4 Initialisierung - Attribute hinzuf\ufffdgen, Instanztyp1 nach dem Einf\ufffdgen des \"SpassAttributes\" <<<<\n" +
            instanzTyp1);

 
        /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
        System.out.println("\n" +
            ">>>> I.5 Initialisierung - Fixieren/preparen der EntotyTypen <<<<");

        // The extra attribute is added before this call; the types created afterwards are prepared
        // one by one with prepareEntityType instead.
        cd.prepareAllEntityTypes();

        /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

        instanzTypNeu = cd.newInstanceType("Fabelwesen");
        // Both attributes are attached before the type is added and prepared, following the same
        // order as the meta-file types.
        instanceTypNeu_schuhgroesse = new Attribute("schuhgroesse","Float",new Float(12.0));
        instanceTypNeu_name = new Attribute("name","String","Zwergnase");

        instanzTypNeu.addAttribute(instanceTypNeu_schuhgroesse);
        instanzTypNeu.addAttribute(instanceTypNeu_name);

        // The type is prepared by its name right after being added to the domain.
        cd.addInstanceType(instanzTypNeu);
        cd.prepareEntityType(instanzTypNeu.getName());

        // Built like the new instance type: create, attach attributes, then add to the domain and
        // prepare by name.
        binRelationNeu = cd.newBinaryRelationType("verheiratet");
        binRelationNeu_glckl = new Attribute("gluecklich","Boolean",new Boolean(true));

        binRelationNeu.addAttribute(binRelationNeu_glckl);
        // Marks the "verheiratet" relation as symmetrical before it is added to the domain.
        binRelationNeu.setSymmetrical(true);

        cd.addBinaryRelationType(binRelationNeu);
        cd.prepareEntityType(binRelationNeu.getName());
        /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */        
        System.out.println("\n" +
            ">>>> I.6 Initialisierung - Endzustand der Clusterdomain  <<<<\n" +
            cd);
        
    }

    /**
     * Testet das Lesen/Schreiben von InstanceType-Instanzen inkl. Attributszugriff,
     * traversiert \ufffdber die Relationsstruktur entlang
     *
     */
    public void run(){
        /* Ausgabe aller Instanzen eines Instanztyps */
        System.out.println("\n" +
            ">>>> II.1 - Benutzung/Datenabfrage - Ausgabe von vorhandenen Instanzen vom Instanztyp1<<<<");
        // Local IDs are walked over the inclusive range from first to last, and getInstance can
        // return null inside that range, so null results are skipped.
        long firstLID = cd.getFirstLocalID(instanzTyp1);
        long lastLID = cd.getLastLocalID(instanzTyp1);
        Instance inst = null;
        for (long i = firstLID; i<=lastLID;i++){
            inst = cd.getInstance(instanzTyp1,i);
            if (inst!=null) System.out.println(inst);
        }

        /* Auslesen von Attributwerten */
        System.out.println("\n" +
            ">>>> II.2 - Benutzung/Datenabfrage - Zugriff auf die Attribute <<<<");
        // The casts assume the meta file declares "gewicht" as Integer and "name" as String; a
        // different declared type makes them throw ClassCastException.
        inst = cd.getInstance(instanzTyp1, firstLID);                
        Integer gewicht = (Integer)inst.getAttributeValue(instTyp1_gewicht);
        String name = (String)inst.getAttributeValue(instTyp1_name);
        Double spassWert = (Double)inst.getAttributeValue(instTyp1_neuesAttribut);
        System.out.println("\n"+
            "Die Instanz mit der LID "+inst.getLocalID()+" hei\ufffdt \""+
            name+"\" und hat das Gewicht "+gewicht.intValue()+
            " und der SpassWert ist momentan "+
            spassWert.doubleValue());
        
        
        /* ver\ufffdndern von Inhalten */
        inst.setAttributeValue(instTyp1_neuesAttribut, new Double(2.222));
        // Writes back the weight plus one, e.g. 70 becomes 71; the change is only passed to the
        // domain by writeInstance below.
        inst.setAttributeValue(instTyp1_gewicht, new Integer(gewicht.intValue()+1));
        System.out.println("\n" +
            ">>>> II.3 - Benutzung/Datenabfrage - \ufffdberschreiben/\ufffdndern von vorhandenen Daten<<<<\n" +
            inst);
       

        /* Schreiben */
        cd.writeInstance(inst);
        
        /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
        /* Datenaufrufe, binRelation1 ist Instanztyp\ufffdbergreifend */
        System.out.println("\n" +
            ">>>> II.4 - Benutzung/Datenabfrage - Zugriff auf Relationen eines Typs einer Instanz <<<<");
        // Yields Maps whose values are BinaryRelation objects starting at this instance's global
        // ID; the two numeric arguments are passed as given.
        BinaryRelationIterator bit = cd.getBinaryRelationsFromSource(inst.getGlobalID(), binRelation1, instanzTyp1, 3,1048576);
    
        Map result = null;
        System.out.println("Diese Instanz hat "+bit.size()+" RelationsPaare");
        while (bit.hasNext()){        
            result = (Map)bit.next();
            Iterator it = result.values().iterator();
            while (it.hasNext()){
                BinaryRelation br = (BinaryRelation)it.next();
                // Relations store global IDs, which are converted back to local IDs for display.
                System.out.println(cd.getLocalIDFromGlobalID(br.getGlobalSourceID()) + "\t" +
                    cd.getLocalIDFromGlobalID(br.getGlobalDestinationID()) + "\t" +
                    br.getAttributeValue(binRelation1_signifikanz));
            }
        }
        
        /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
        /* Datenerzeugen */
        Instance neuesDing = cd.newInstance(instanzTypNeu,-1);
        // The relation is created empty; its source and destination are set below.
        BinaryRelation neueRelation = cd.newBinaryRelation(binRelationNeu);

        neuesDing.setAttributeValue(instanceTypNeu_name,"Rotk\ufffdppchen");
        neuesDing.setAttributeValue(instanceTypNeu_schuhgroesse,new Float(36.5));
        
        // The same Instance object is written twice, with different values. The source ID is read
        // before reserveLocalID is called and the destination ID after it, so this order decides
        // which stored record each end of the relation refers to.
        cd.writeInstance(neuesDing);
        
        neueRelation.setGlobalSourceID(neuesDing.getGlobalID());
        neuesDing.reserveLocalID();
        neuesDing.setAttributeValue(instanceTypNeu_name,"SHREK");
        neuesDing.setAttributeValue(instanceTypNeu_schuhgroesse,new Float(62.0));
        cd.writeInstance(neuesDing);
        neueRelation.setAttributeValue(binRelationNeu_glckl,new Boolean(true));
        neueRelation.setGlobalDestinationID(neuesDing.getGlobalID());
        cd.writeBinaryRelation(neueRelation);
        

        System.out.println("\n" +
            ">>>> III.1 - Benutzung/Datenerzeugen - Resultate nach dem Erzeugen und Schreiben von neuen Instanzen und Relationen<<<<");
        // Re-reads the range for the new type, which now includes the records written above.
        firstLID = cd.getFirstLocalID(instanzTypNeu);
        lastLID = cd.getLastLocalID(instanzTypNeu);
      
        inst = null;
        for (long i = firstLID; i<=lastLID;i++){
            inst = cd.getInstance(instanzTypNeu,i);
            if (inst!=null) System.out.println(inst);
            // The global ID is derived from the local ID, so relations are queried even when
            // getInstance returned null for that ID.
            bit = cd.getBinaryRelationsFromSource(cd.getGlobalIDFromLocalID(instanzTypNeu, i), binRelationNeu, instanzTypNeu,3,1048576);

            while (bit.hasNext()){
                result = (Map)bit.next();
                Iterator it = result.values().iterator();
                while (it.hasNext()){
                    BinaryRelation br = (BinaryRelation)it.next();
                    System.out.println(br);
                }
            }
            System.out.println();
        }
        /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

        inst = cd.getInstance(instanzTyp1,cd.getFirstLocalID(instanzTyp1));
        // This relation of the loaded type runs from the first instance of instanzTyp1 to an
        // instance of the code-created type, linking two instance types.
        neueRelation = cd.newBinaryRelation(binRelation1);
        neueRelation.setGlobalDestinationID(neuesDing.getGlobalID());
        neueRelation.setGlobalSourceID(inst.getGlobalID());
        cd.writeBinaryRelation(neueRelation);
        
        /* Test f\ufffdr das einklinken eines Destinations in einen beliebigen relationstyp
         * und Zugriff auf beide Instanzen
         */
        bit = cd.getBinaryRelationsFromSource(inst.getGlobalID(),binRelation1,null);
        System.out.println("\n" +
            ">>>> III.2 - Benutzung/Datenerzeugen - Resultate des Einf\ufffdgens von Instanztyp\ufffdbergreifenden Relationen und typunabh\ufffdngiger Zugriff auf Attribute (im Umfeld von GlobalID's sinnvoll)<<<<");        
        while (bit.hasNext()){        
            result = (Map)bit.next();
                Iterator it = result.values().iterator();
                while (it.hasNext()){
                    BinaryRelation br = (BinaryRelation)it.next();
                    // The destination is fetched by global ID alone, without naming its type;
                    // "name" is then read by string, which works because both types define an
                    // attribute called "name".
                    Instance Ziel = cd.getInstance(br.getGlobalDestinationID());
                    System.out.println(inst.getAttributeValue("name")+"\t"+Ziel.getAttributeValue("name")+"\t"+br.getAttributeValue(binRelation1_signifikanz));
                }
        }        
        
 
    }

    public void finish(){                
        System.out.println("\n" +
            ">>>> IV.1 - Schlie\ufffden eine CD - Status vorher<<<<\n"+
             cd + "\n");
        
        // The domain is printed before and after closing to show the closed state.
        cd.closeDomain();
        
        System.out.println("\n" +
            ">>>> IV.2 - Schlie\ufffden eine CD - Status nacher<<<<\n"+
            cd);
    }
    
    
    /**
     * Calls the three phases in the order their shared fields require.
     */
    public static void main(String[] args) {
        BinFile_ClusterDomain_Example cd_ex = new BinFile_ClusterDomain_Example();
        cd_ex.init();
        cd_ex.run();
        cd_ex.finish();
    }
}
