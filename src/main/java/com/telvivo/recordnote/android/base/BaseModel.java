/*
 * Marker type that makes model classes usable wherever Java serialization is required.
 */
package com.telvivo.recordnote.android.base;

import java.io.Serializable;

public interface BaseModel extends Serializable {
}
