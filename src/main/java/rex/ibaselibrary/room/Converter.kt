/*
 * Declares the Converter class, which has no members or behaviour.
 */
package rex.ibaselibrary.room

class Converter {
}
