/*
 * Marker interface with no members, implemented by the content data classes.
 */
package com.seltezo.esrandroid.model.content.create.data;

public interface DataInterface {
}
