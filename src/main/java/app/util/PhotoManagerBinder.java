/*
 * Static setters that assign a PhotoManager's package-private storage and loader fields from
 * outside the class.
 */
package app.util;

import app.data.ClientStorage;
import api.RequestExecutor;

public final class PhotoManagerBinder
{
    public static void setStorage(PhotoManager object, ClientStorage storage)
    {
        object.storage = storage;
    }

    public static void setLoader(PhotoManager object, RequestExecutor loader)
    {
        object.loader = loader;
    }
}
