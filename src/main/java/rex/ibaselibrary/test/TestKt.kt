/*
 * Prints the float whose bit pattern equals the integer 20.
 */
package rex.ibaselibrary.test

fun main(args: Array<String>) {
    println("20 = [" + java.lang.Float.intBitsToFloat(20) + "]")
}
