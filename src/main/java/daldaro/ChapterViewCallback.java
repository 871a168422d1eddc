/*
 * Declares no members of its own beyond those of ShareListener.
 */
package daldaro;

import app.base.task.ShareListener;

public interface ChapterViewCallback extends ShareListener {
}
