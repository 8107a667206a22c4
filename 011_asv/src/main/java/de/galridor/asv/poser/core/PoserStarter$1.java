/*
 * An empty package-private class that declares no fields or methods.
 */
package de.galridor.asv.poser.core;

class PoserStarter$1 {
}
