package cn.zallenia.jj.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {


    /**
     * Returns the path for a given URI.
     *
     * @param context
     * @param uri
     * @return the path.
     */
    public static String getPathWithProjection(Context context, Uri uri) {
        String path = null;
        String scheme = uri.getScheme().toString();

        // Only the "content" and "file" schemes are handled. Any other scheme returns null.
        if (scheme.compareTo("content") == 0) {
            String[] proj = { MediaStore.Images.Media.DATA }; 
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            // Reads the DATA column of the first row only. An empty result leaves path null.
            if (cursor.moveToFirst()) 
            { 
             int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
               path = cursor.getString(column_index); 
            } 
            cursor.close(); 
        } else if (scheme.compareTo("file") == 0) {
            // The decoded path, so escapes in the URI string such as %20 become their characters.
            path = uri.getPath();
        }
        
        return path;
        
    }
    

    /**
     * Returns the absolute path for a given URI.
     * @param context
     * @param uri
     * @return the path.
     */
    public static String getPath(Context context, Uri uri) {
        String path = null;
        String scheme = uri.getScheme().toString();

        if (scheme.compareTo("content") == 0) {
        	// Queries all columns, then looks up DATA. getColumnIndexOrThrow throws if the
        	// provider has no such column.
        	Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
             
        	if (cursor.moveToFirst()) {
        		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
        		path = cursor.getString(column_index); 
        	}
        	cursor.close(); 
        
        } else if (scheme.compareTo("file") == 0) {
            path = uri.getPath();
        }
        
        return path;
    }
}
