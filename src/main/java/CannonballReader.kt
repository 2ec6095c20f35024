/*
 * Reads the raw resource "cannonball" into one string, closing the reader afterwards.
 */
import app.context.AppRegistry

fun readCannonball(): String {
    return AppRegistry.instance.openRawResource("cannonball").bufferedReader().use { it.readText() }
}
