/*
 * Package-private single-method source that turns a content Uri into a Cursor.
 */
package util.file;

import android.database.Cursor;
import android.net.Uri;

interface CursorSource {
  Cursor query(Uri uri);
}
