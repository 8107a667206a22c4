/*
 * Computes cosine similarity, the dot product divided by the product of the two vector lengths,
 * between instances or between feature maps. Three of the methods read numeric feature values from
 * binary relations that the cluster domain fetches by source instance, so CM_setFeatureRelation
 * must supply the relation type and value attribute before they are called. compare instead works
 * on attributes shared by the two instance types, looked up in a per-type attribute map and
 * optionally narrowed to the significance map's keys. Each method returns 0 when either vector
 * length is zero, so an empty vector never causes a division by zero.
 */
package de.galridor.asv.clustersuite.measures;

import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.BinaryRelation;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;
import de.galridor.asv.clustersuite.core.BinaryRelationType;
import de.galridor.asv.clustersuite.core.ClusterAlgorithm;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceType;
import de.galridor.asv.clustersuite.core.InstancesNotCompareableException;
import de.galridor.asv.clustersuite.core.Measure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CosinusMeasure extends Measure {
  /**
   * Maps an InstanceType to a map from Integer attribute keys to Attribute objects, as read by
   * compare.
   */
  Map typesToAttributeMap;
  /**
   * Its keys stand in for the type attribute keys in compare when non-empty and fewer than them;
   * setSignificantAttributes replaces a null argument with an empty map.
   */
  Map significances;
  
  ClusterAlgorithm cluA;
  /**
   * Source of the feature relations fetched by the relation-based compare methods.
   */
  ClusterDomain cluD;
  
  /**
   * Relation type whose relations from an instance form its feature vector; the attribute below
   * holds each relation's numeric value.
   */
  BinaryRelationType CM_FeatureVector;
  Attribute CM_FeatureVectorAttribute;
  
  public CosinusMeasure() {
    significances = new HashMap();
  }
  
  /**
   * Must be called before CM_compare_full or CM_compare_approx, which read both fields for every
   * value.
   */
  public void CM_setFeatureRelation(BinaryRelationType brt, Attribute at) {
    CM_FeatureVector = brt;
    CM_FeatureVectorAttribute = at;
  }
  
  /**
   * Given two Instances this method compares their feature-vectors to each other
   */
  public double CM_compare_full(Instance I1, Instance I2)
      throws InstancesNotCompareableException {
    double lengthI1 = 0;
    double lengthI2 = 0;
    double skalar = 0;
    double val1 = 0;
    double val2 = 0;
    BinaryRelationIterator FeatureVectorI1 = cluD
        .getBinaryRelationsFromSource(I1.getGlobalID(),
            CM_FeatureVector, null);
    BinaryRelationIterator FeatureVectorI2 = cluD
        .getBinaryRelationsFromSource(I2.getGlobalID(),
            CM_FeatureVector, null);

    // Cosine is symmetric, so swapping the two instances does not change the result; it only puts
    // the side with fewer relations in the outer loop, which drives the repeated searches of the
    // other side.
    if (FeatureVectorI1.size() > FeatureVectorI2.size()) {
      Instance tmpInstance = I1;
      I1 = I2;
      I2 = tmpInstance;
      BinaryRelationIterator tmpIterator = FeatureVectorI1;
      FeatureVectorI1 = FeatureVectorI2;
      FeatureVectorI2 = tmpIterator;
    }
    if (FeatureVectorI1.hasNext() && FeatureVectorI2.hasNext()) {
      Map VectorMapI1 = null;
      Iterator mapI1KeyIterator = null;
      Iterator mapI2KeyIterator = null;
      Object matchValue = null;
      Map VectorMapI2 = null;

      BinaryRelation SingleValueI1 = null;
      BinaryRelation SingleValueI2 = null;

      Long VectorPos = new Long(0);

      // Each position of I1 adds to I1's squared length; its partner in I2 is found by search, and
      // a position absent from I2 adds nothing to the dot product, as if its value were 0.
      while (FeatureVectorI1.hasNext()) {
        VectorMapI1 = (Map) FeatureVectorI1.next();
        // Each relation map is keyed by the destination global ID (the vector position) as a
        // Long, and holds the BinaryRelation carrying the value.
        mapI1KeyIterator = VectorMapI1.keySet().iterator();
        while (mapI1KeyIterator.hasNext()) {
          VectorPos = (Long) mapI1KeyIterator.next();
          SingleValueI1 = (BinaryRelation) VectorMapI1.get(VectorPos);
          val1 = ((Number) SingleValueI1.getAttributeValue(CM_FeatureVectorAttribute)).doubleValue();
          lengthI1 += val1 * val1;

          boolean SingleValue2found = false;
          // first look in the map of I2 found last time
          if (VectorMapI2 != null) {
            matchValue = VectorMapI2.get(VectorPos);
            if (matchValue != null) {
              SingleValue2found = true;
              SingleValueI2 = (BinaryRelation) matchValue;
            }
          }
          if (!SingleValue2found) {
            // On a miss the I2 relations are fetched again from the start and scanned map by map
            // until one holds the position or the maps run out.
            FeatureVectorI2 = cluD.getBinaryRelationsFromSource(I2.getGlobalID(), CM_FeatureVector, null);
            while (FeatureVectorI2.hasNext() && !SingleValue2found) {
              VectorMapI2 = (Map) FeatureVectorI2.next();
              matchValue = VectorMapI2.get(VectorPos);
              if (matchValue != null) {
                SingleValue2found = true;
                SingleValueI2 = (BinaryRelation) matchValue;
              }
            }
          }

          if (SingleValue2found) {
            val2 = ((Number) SingleValueI2.getAttributeValue(CM_FeatureVectorAttribute)).doubleValue();
            skalar += val1 * val2;
          }
        }
      }
      // I2's length needs every I2 value, but the matching loop visits only positions I1 has and
      // stops scanning early, so a separate full pass is made.
      FeatureVectorI2 = cluD.getBinaryRelationsFromSource(I2.getGlobalID(), CM_FeatureVector, null);
      while (FeatureVectorI2.hasNext()) {
        VectorMapI2 = (Map) FeatureVectorI2.next();
        mapI2KeyIterator = VectorMapI2.keySet().iterator();
        while (mapI2KeyIterator.hasNext()) {
          VectorPos = (Long) mapI2KeyIterator.next();
          SingleValueI2 = (BinaryRelation)VectorMapI2.get(VectorPos);
          val2 = ((Number) SingleValueI2.getAttributeValue(CM_FeatureVectorAttribute)).doubleValue();
          lengthI2 += val2 * val2;
        }
      }
    }
    // Worked example: I1 = {1:3, 2:4}, I2 = {2:4, 5:0} gives lengths 5 and 4 and dot product 4*4 =
    // 16, so the result is 16 / 20 = 0.8.
    lengthI1 = Math.sqrt(lengthI1);
    lengthI2 = Math.sqrt(lengthI2);
    // Also covers an instance with no relations at all, since its length stays 0.
    if (lengthI1 == 0 || lengthI2 == 0)
      return 0;
    return skalar / (lengthI1 * lengthI2);
  }

  /**
   * This method compares 2 feature-maps, each mapping vector positions
   * to numeric values
   * 
   * @param VectorMapI1
   *          Map containing all values from Instance1
   * @param VectorMapI2
   *          Map with the same structure containing all values from
   *          Instance2
   * @return the cosine of the angle between these two
   *         feature-vectors - returns 0 if one map is empty
   */
  public double CM_compareMaps(Map VectorMapI1, Map VectorMapI2) {
    double lengthI1 = 0;
    double lengthI2 = 0;
    double skalar = 0;
    double val1 = 0;
    double val2 = 0;

    // The larger map becomes the outer loop and the smaller one receives the lookups; the result
    // is the same either way.
    if (VectorMapI2.size() > VectorMapI1.size()) {
      Map tmpMap = VectorMapI1;
      VectorMapI1 = VectorMapI2;
      VectorMapI2 = tmpMap;
    }

    Iterator mapI1KeyIterator = null;
    Iterator mapI2KeyIterator = null;
    Object matchValue = null;

    BinaryRelation SingleValueI1 = null;
    BinaryRelation SingleValueI2 = null;

    Long VectorPos = new Long(0);

    mapI1KeyIterator = VectorMapI1.keySet().iterator();
    while (mapI1KeyIterator.hasNext()) {
      VectorPos = (Long) mapI1KeyIterator.next();
      // Unlike the relation-based methods, the map values here are Numbers themselves, keyed by
      // Long positions.
      val1 = ((Number) VectorMapI1.get(VectorPos)).doubleValue();
      lengthI1 += val1 * val1;

      boolean SingleValue2found = false;
      // A missing position counts as 0 and so adds nothing to the dot product.
      matchValue = VectorMapI2.get(VectorPos);
      if (matchValue != null) {
        SingleValue2found = true;
      }

      if (SingleValue2found) {
        val2 = ((Number) matchValue).doubleValue();
        skalar += val1 * val2;
      }
    }

    // The second map's length is summed over all its keys because the first loop only read the
    // keys the maps share.
    mapI2KeyIterator = VectorMapI2.keySet().iterator();
    while (mapI2KeyIterator.hasNext()) {
      VectorPos = (Long) mapI2KeyIterator.next();
      val2 = ((Number) VectorMapI2.get(VectorPos)).doubleValue();
      lengthI2 += val2 * val2;
    }
    lengthI1 = Math.sqrt(lengthI1);
    lengthI2 = Math.sqrt(lengthI2);
    // Example: {1:1, 2:1} against {1:1} gives dot 1 and lengths about 1.414 and 1, so the result
    // is about 0.707.
    if (lengthI1 == 0 || lengthI2 == 0)
      return 0;

    return skalar / (lengthI1 * lengthI2);
  }
  
  /**
   * This method compares the first feature-vectors of two instances,
   * fetched with limits
   * @param I1 the first instance
   * @param I2 the second instance
   * @param maxElements limit on the number of elements passed on when fetching the relations
   * @param maxSize limit on the size passed on when fetching the relations
   * @return the cosine of the angle between these two
   *         feature-vectors - returns 0 if one vector is empty
   */
  public double CM_compare_approx(Instance I1, Instance I2, int maxElements, int maxSize)
      throws InstancesNotCompareableException {
    double lengthI1 = 0;
    double lengthI2 = 0;
    double skalar = 0;
    double val1 = 0;
    double val2 = 0;
    // The fetch is limited by maxElements and maxSize, and the other instance's entity type is
    // passed along as the third argument.
    BinaryRelationIterator FeatureVectorI1 = cluD
        .getBinaryRelationsFromSource(I1.getGlobalID(),
            CM_FeatureVector, I2.getEntityType(), maxElements, maxSize);
    BinaryRelationIterator FeatureVectorI2 = cluD
        .getBinaryRelationsFromSource(I2.getGlobalID(),
            CM_FeatureVector, I1.getEntityType(), maxElements, maxSize);

    // Only the first relation map from each side is compared; if either side has none, the method
    // falls through to return 0.
    if (FeatureVectorI1.hasNext() && FeatureVectorI2.hasNext()) {
      Map VectorMapI1 = (Map) FeatureVectorI1.next();
      Map VectorMapI2 = (Map) FeatureVectorI2.next();

      // The instances and maps are swapped together so the map with more entries drives the loop;
      // the cosine is unchanged.
      if (VectorMapI2.size() > VectorMapI1.size()) {
        Instance tmpInstance = I1;
        I1 = I2;
        I2 = tmpInstance;
        Map tmpMap = VectorMapI1;
        VectorMapI1 = VectorMapI2;
        VectorMapI2 = tmpMap;
      }

      Iterator mapI1KeyIterator = null;
      Iterator mapI2KeyIterator = null;
      Object matchValue = null;
      if (FeatureVectorI2.hasNext())
        FeatureVectorI2.next();

      BinaryRelation SingleValueI1 = null;
      BinaryRelation SingleValueI2 = null;

      Long VectorPos = new Long(0);

      mapI1KeyIterator = VectorMapI1.keySet().iterator();
      while (mapI1KeyIterator.hasNext()) {
    	  VectorPos = (Long) mapI1KeyIterator.next();
    	  SingleValueI1 = (BinaryRelation) VectorMapI1.get(VectorPos);
          val1 = ((Number) SingleValueI1.getAttributeValue(CM_FeatureVectorAttribute)).doubleValue();
          lengthI1 += val1 * val1;

          boolean SingleValue2found = false;
          // A position present only in the first map adds to its length but not to the dot
          // product.
          matchValue = VectorMapI2.get(VectorPos);
          if (matchValue != null) {
            SingleValue2found = true;
          }

          if (SingleValue2found) {
            SingleValueI2 = (BinaryRelation) matchValue;
            val2 = ((Number) SingleValueI2.getAttributeValue(CM_FeatureVectorAttribute)).doubleValue();
            skalar += val1 * val2;
          }
      }

      // The second map's squared length is summed over every key, not just the shared ones.
      mapI2KeyIterator = VectorMapI2.keySet().iterator();
      while (mapI2KeyIterator.hasNext()) {
    	  VectorPos = (Long) mapI2KeyIterator.next();
        SingleValueI2 = (BinaryRelation) VectorMapI2.get(VectorPos);
        val2 = ((Number) SingleValueI2.getAttributeValue(CM_FeatureVectorAttribute)).doubleValue();
        lengthI2 += val2 * val2;
      }
      lengthI1 = Math.sqrt(lengthI1);
      lengthI2 = Math.sqrt(lengthI2);
      if (lengthI1 == 0 || lengthI2 == 0)
        return 0;
      return skalar / (lengthI1 * lengthI2);
    }

    return 0;
  }
  
  private void createTypeToAttributeMapEntrie(InstanceType iT) {
 
  }

  
 
  @Override
  public double compare(Instance I1, Instance I2)
      throws InstancesNotCompareableException {
    double normI1 = 0;
    double normI2 = 0;
    double skalar = 0;
    InstanceType iT1 = (InstanceType) I1.getEntityType();
    InstanceType iT2 = (InstanceType) I2.getEntityType();
    double val1;
    double val2;

    int comparedAttributes = 0;

    // A null or empty significance map leaves the choice of keys to the two instance types.
    Map signs = getSignificantAttributes();
    if (!typesToAttributeMap.containsKey(iT1)) {
      createTypeToAttributeMapEntrie(iT1);
    }
    if (!typesToAttributeMap.containsKey(iT2)) {
      createTypeToAttributeMapEntrie(iT2);
    }

    Map attributesI1 = (Map) typesToAttributeMap.get(iT1);
    Map attributesI2 = (Map) typesToAttributeMap.get(iT2);

    Iterator attribIt;
    // The type with fewer attributes supplies the keys to compare, since only keys both types have
    // can contribute.
    if (attributesI1.size() <= attributesI2.size()) {
      attribIt = attributesI1.keySet().iterator();
      comparedAttributes = attributesI1.size();
    } else {
      attribIt = attributesI2.keySet().iterator();
      comparedAttributes = attributesI2.size();
    }

    // A non-empty significance map with fewer keys than that set is used as the key list instead.
    if (signs != null && signs.size() > 0
        && comparedAttributes > signs.size()) {
      attribIt = signs.keySet().iterator();
      comparedAttributes = signs.size();
    }

    // An instance pair with no candidate keys cannot be compared and throws rather than returning
    // 0.
    if (comparedAttributes <= 0) {
      throw (new InstancesNotCompareableException());
    }
    // Reset so the count reflects the attributes actually compared, not just the candidates.
    comparedAttributes = 0;

    while (attribIt.hasNext()) {
      Integer attributeNameHashCode = (Integer) attribIt.next();
      Attribute attribute1 = (Attribute) attributesI1.get(attributeNameHashCode);
      Attribute attribute2 = (Attribute) attributesI2.get(attributeNameHashCode);

      // Keys present in only one type are skipped.
      if (attribute1 == null || attribute2 == null) {
        continue;
      }
      attribute1.getType();
      // Non-numeric attributes are skipped; example: numeric values (1, 2) and (2, 0) give dot 2
      // and norms about 2.236 and 2, so the result is about 0.447.
      if (attribute1.isNumber()) {
        val1 = ((Number) I1.getAttributeValue(attribute1)).doubleValue();
        val2 = ((Number) I2.getAttributeValue(attribute2)).doubleValue();
        normI1 += val1 * val1;
        normI2 += val2 * val2;
        skalar += (val1 * val2);
        comparedAttributes += 1;
      }
    }
    // Throws when no candidate key led to a numeric attribute that both types have.
    if (comparedAttributes == 0)
      throw new InstancesNotCompareableException();

    normI1 = Math.sqrt(normI1);
    normI2 = Math.sqrt(normI2);

    // A zero norm means all compared values of one instance are 0; 0 is returned instead of
    // dividing by zero.
    if (normI1 == 0 | normI2 == 0) {
      return 0;
    }
    return skalar / (normI1 * normI2);
  }

  @Override
  public Map getSignificantAttributes() {
    return significances;
  }

  @Override
  public void setSignificantAttributes(Map signAttr) {
    // A null argument becomes an empty map, so getSignificantAttributes returns null only if the
    // field is set some other way.
    if (signAttr != null) {
      this.significances = signAttr;
    } else {
      this.significances = new HashMap();
    }
  }

  @Override
  public ClusterAlgorithm getAlgorithm() {
    // Stored and returned only; no method here reads it.
    return cluA;
  }

  @Override
  public void setAlgorithm(ClusterAlgorithm algorithm) {
    this.cluA = algorithm;
  }
}
