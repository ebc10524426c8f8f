/*
 * Callbacks the host activity provides for creating and editing notes, managing shortcuts, and
 * showing messages.
 */
package com.brirerix.notesplus;

public interface NotesActivityInterface {
	public void createNote() ;
	public void editNote(long noteId) ;
	public void addShortcut() ;
	public void removeShortcut() ;
	public void toastit(String msg) ;
}
