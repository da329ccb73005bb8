/*
 * Holds one member's menId, nickname and heading along with edit and type flags.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;
import com.google.gson.annotations.SerializedName;

public class MemberBean implements BaseModel {

    public boolean isEditModel;
    public int menId;
    public int type_res;
    public int type_local;

    public String nickname;
    /**
     * Gson reads this field from either a heading or a headimg key and writes it under heading.
     */
    @SerializedName(value = "heading", alternate = "headimg")
    public String heading;
}
