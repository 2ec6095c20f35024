/*
 * Lets a type expose the single `ContentElement` it holds.
 */
package app.content

interface ElementHolder {
    val element: ContentElement
}
