package de.galridor.asv.clarin.common.tuple;

import de.galridor.asv.clarin.common.hash.StringHash;

import java.util.Objects;

/**
 * Embodies the two different states that match exclusively either a value in L (left) or a value in R (right).
 *
 * @param <L> Type of a left value
 * @param <R> Type of a right value
 */
public class LeftOrRight<L,R> {
	
	/**
	 * The factories set at most one side. Passing null to a factory gives a value that is neither
	 * left nor right.
	 */
	private final L left;
	private final R right;

	public static <L,R> LeftOrRight<L,R> makeLeft(L left) {
		return new LeftOrRight<>(left, null);
	}

	public static <L,R> LeftOrRight<L,R> makeRight(R right) {
		return new LeftOrRight<>(null, right);
	}
	 
	private LeftOrRight(L left, R right) {
  	super();
  	this.left = left;
  	this.right = right;
  }
  
  public L left() {
  	return left;
  }
  
  public boolean isLeft() {
  	return this.left != null;
  }
  
  public R right() {
  	return right;
  }
  
  public boolean isRight() {
  	return this.right != null;
  }
  
	/**
	 * The hash is taken from the held value's toString. A left and a right with the same string
	 * hash equally, and equals still tells them apart.
	 */
	@Override
  public int hashCode() {
		int base = 39;
    StringHash hash = new StringHash();
		if (left != null) {
			return base + hash.getHash(left.toString());
		} else if (right != null) {
			return base + hash.getHash(right.toString());
		} else {
			return base;
		}
  }

	@SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object that) {
  	if (that == null) {
      return false;
    } else if (this == that) {
    	return true;
    } else if (that instanceof LeftOrRight<?, ?>) {
	    // The cast is unchecked. Fields are only compared with == and Objects.equals, so the type
	    // arguments are never used.
	    LeftOrRight<L,R> other = (LeftOrRight<L, R>) that;
	    // This also covers the case where both sides of both values are null.
	    if (this.left == other.left && this.right == other.right) {
	      return true;
	    } else if ((this.left == null && other.left != null) || (this.right == null && other.right != null)) {
	      return false; // e.g. [null, ...] != [<Something>, ...]
	    } else {
	      return (Objects.equals(this.left, other.left) && Objects.equals(this.right, other.right));
	    }
    } else {
      return false;
    }
  }
	
}
