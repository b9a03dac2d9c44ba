/*
 * Gives a DocumentInfoActivity its Picasso instance through one static setter that assigns the
 * picasso field and returns nothing.
 */
package ro.pellavio.casamea.views.document;

import com.squareup.picasso.Picasso;
import javax.inject.Provider;
import ro.pellavio.casamea.permission.PermissionHelper;

public final class DocumentInfoActivity_MembersInjector {
    private Provider<PermissionHelper> permissionManagerProvider;
    private Provider<Picasso> picassoProvider;

    /**
     * Only Picasso is set here; the activity keeps the passed reference itself.
     */
    public static void injectPicasso(DocumentInfoActivity instance, Picasso picasso) {
        instance.picasso = picasso;
    }
}
