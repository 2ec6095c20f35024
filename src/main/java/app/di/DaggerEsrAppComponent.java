package app.di;

import android.app.Application;

import com.seltezo.esrandroid.application.EsrApp;
import com.seltezo.esrandroid.content.ContentUploadManager;
import com.seltezo.esrandroid.dalritec.DalriTecLocationService;

import dagger.internal.Preconditions;
import tracking.ChallengeStatusChecks;

/**
 * Implementation of AppComponent. Each built component holds only the Application it was given;
 * every injected value is created anew for the instance being injected.
 */
public final class DaggerEsrAppComponent {
  private DaggerEsrAppComponent() {
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * An Application must be set before build() will produce a component.
   */
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public AppComponent.Builder application(Application application) {
      // A null Application fails here with NullPointerException, not later at build().
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if application() was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new EsrAppComponentImpl(application);
    }
  }

  private static final class EsrAppComponentImpl implements AppComponent {
    private final Application application;

    private EsrAppComponentImpl(Application applicationParam) {
      this.application = applicationParam;
    }

    @Override
    public void inject(EsrApp app) {
      // EsrApp has no injected members.
    }

    @Override
    public void inject(ContentUploadManager.UploadContentWorker uploadContentWorker) {
      // The worker takes everything through its constructor and has no injected members.
    }

    @Override
    public void inject(DalriTecLocationService dalriTecLocationService) {
      injectDalriTecLocationServiceMembers(dalriTecLocationService);
    }

    /**
     * The notification is not scoped: each service instance gets its own.
     */
    private DalriTecLocationService injectDalriTecLocationServiceMembers(
        DalriTecLocationService instance) {
      instance.dalriTecNotification = new ChallengeStatusChecks(application);
      return instance;
    }
  }
}
