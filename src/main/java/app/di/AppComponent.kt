/*
 * Declares a singleton-scoped object graph whose Builder must receive the Application before
 * build(), and whose three inject methods fill the injected fields of the app, the upload worker
 * and the location service.
 */
package app.di

import android.app.Application
import com.seltezo.esrandroid.application.EsrApp
import com.seltezo.esrandroid.content.ContentUploadManager
import com.seltezo.esrandroid.dalritec.DalriTecLocationService
import javax.inject.Singleton

@Singleton
interface AppComponent {

    /**
     * Supply the Application through application() before calling build().
     */
    interface Builder {
        fun application(application: Application): Builder
        fun build(): AppComponent
    }

    fun inject(app: EsrApp)
    fun inject(uploadContentWorker: ContentUploadManager.UploadContentWorker)
    fun inject(dalriTecLocationService: DalriTecLocationService)
}
