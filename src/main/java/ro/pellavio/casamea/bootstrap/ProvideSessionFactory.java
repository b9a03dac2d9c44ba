/*
 * Supplies a BundleWrapper by returning IntentExtrasProvider.getExtras and rejects null with a
 * NullPointerException. The factory keeps only the module, so every get call asks getExtras again,
 * and whether the same wrapper comes back depends on the module.
 */
package ro.pellavio.casamea.bootstrap;

public final class ProvideSessionFactory implements dagger.internal.Factory<BundleWrapper> {
    /**
     * The module whose getExtras result is supplied; this factory has no other dependency.
     */
    private final IntentExtrasProvider module;

    public ProvideSessionFactory(IntentExtrasProvider module) {
        this.module = module;
    }

    public static ProvideSessionFactory create(IntentExtrasProvider module) {
        return new ProvideSessionFactory(module);
    }

    public static BundleWrapper provideSession(IntentExtrasProvider module) {
        return proxyProvideSession(module);
    }

    public static BundleWrapper proxyProvideSession(IntentExtrasProvider instance) {
        // The bound BundleWrapper is the module's extras, checked through checkNotNull before it is
        // returned.
        BundleWrapper extras = instance.getExtras();
        dagger.internal.Preconditions.checkNotNull(extras, "Cannot return null from a non-@Nullable @Provides method");
        return extras;
    }

    @Override
    public BundleWrapper get() {
        return provideSession(module);
    }
}
