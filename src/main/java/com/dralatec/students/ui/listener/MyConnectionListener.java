/*
 * Holds private references to a Context and a CommonDialog; nothing in the class assigns or reads
 * them.
 */
package com.dralatec.students.ui.listener;

import android.content.Context;

import com.dralatec.students.ui.view.dialog.CommonDialog;

public class MyConnectionListener {
    private Context mContext;
    private CommonDialog commonDialog;

}
