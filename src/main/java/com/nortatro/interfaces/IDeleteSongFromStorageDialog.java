/*
 * Callback contract for the delete-from-storage dialog's two buttons.
 */
package com.nortatro.interfaces;

public interface IDeleteSongFromStorageDialog {

    void ok();

    void cancel();
}
