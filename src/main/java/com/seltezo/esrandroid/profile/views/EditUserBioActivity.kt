package com.seltezo.esrandroid.profile.views

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.views.ExitConfirmationCommonActivity
import app.auth2.UserSession

import kotlin.math.abs

/**
 * Edits the current user's bio. The text goes back to the caller as a RESULT_OK result under the
 * user_bio_key string.
 */
class EditUserBioActivity: ExitConfirmationCommonActivity() {

    override fun canExit(): Boolean {
        return originalBio == currentBio
    }

    // UI references and helpers
    private lateinit var saveBtn: Button
    private lateinit var backBtn: ImageButton
    private lateinit var userBioEditText: EditText
    private lateinit var scrollView: ScrollView
    private lateinit var userNameText: TextView
    private lateinit var characterCountText: TextView

    private var bioLength: Int = 0
    private val maxLength = 250
    private var originalBio = ""
    private var currentBio = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_bio)

        currentBio = intent.getStringExtra("bio") ?: ""
        // The snapshot is taken before any listener exists, so both fields start equal.
        originalBio = currentBio
        bindViews() // 1. initialize all the UI components
        // Listeners are attached after bindViews, so the setText there does not fire the watcher.
        // That is why bindViews fills in the character count itself.
        setupListeners() // 2. setup the listeners
        listenForKeyboard(scrollView) // 3. listen for keyboard opened
    }

    private fun scrollToBottom(){
        scrollLastChildIntoView(scrollView)
    }

    private fun scrollLastChildIntoView(scrollView: ScrollView) {
        // Requires the ScrollView to have at least one child; with none, getChildAt(-1) returns
        // null.
        val lastChild = scrollView.getChildAt(scrollView.childCount - 1)
        val bottom = lastChild.bottom + scrollView.paddingBottom
        val scrollY = scrollView.scrollY
        val height = scrollView.height
        // Example: child bottom 1200 plus padding 16 is 1216. With scrollY 300 and height 800,
        // delta is 116 and the view scrolls down. A negative delta scrolls up.
        val delta = bottom - (scrollY + height)

        scrollView.smoothScrollBy(0, delta)
    }

    private fun setupListeners() {
        backBtn.setOnClickListener {
            onBackPressed()
        }

        // text field listener with realtime character count
        userBioEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                currentBio = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Length counts UTF-16 chars, so some emoji count as two.
                bioLength = s?.length ?: 0 // bio length
                // if the current length is outside the allowed range
                if(-1 > bioLength || maxLength < bioLength) {
                    findViewById<TextView>(R.id.bio_character_count).text = (maxLength - bioLength).toString()
                    findViewById<TextView>(R.id.bio_character_count).setTextColor(ContextCompat.getColor(this@EditUserBioActivity, R.color.error_red))
                    findViewById<Button>(R.id.bio_save_btn).isEnabled = false
                } else {
                    findViewById<TextView>(R.id.bio_character_count).text = (maxLength - bioLength).toString()
                    findViewById<TextView>(R.id.bio_character_count).setTextColor(ContextCompat.getColor(this@EditUserBioActivity, R.color.black))
                    findViewById<Button>(R.id.bio_save_btn).isEnabled = true
                }
            }

        })

        // save button listener that simply sends user to previous activity with saved data
        saveBtn.setOnClickListener {
            // intent that will pass the updated info to the calling activity
            val resultIntent = Intent(this, EditProfileActivity::class.java)
            // This passes the Editable as a CharSequence extra, not a String.
            resultIntent.putExtra(resources.getString(R.string.user_bio_key), userBioEditText.text)
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    private fun bindViews() {

        saveBtn = findViewById(R.id.bio_save_btn)
        backBtn = findViewById(R.id.edit_bio_btn_back)
        userBioEditText = findViewById(R.id.user_bio)
        scrollView = findViewById(R.id.user_bio_scrollView)
        userNameText = findViewById(R.id.user_bio_username)
        characterCountText = findViewById(R.id.bio_character_count)

        userNameText.text = UserSession.getUser()?.name
        // autofill the user data into the EditText fields
        userBioEditText.setText(currentBio)
        val currentLength = currentBio.length
        characterCountText.text = (maxLength- currentLength).toString()
    }

    // This utility method is needed to automatically scroll the view
    // when the keyboard size changes.  It works by scrolling the user to the
    // bottom of the view whenever the size of the top-level view has shrunk, which indicates
    // that the keyboard has been enabled.
    private fun listenForKeyboard(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val heightDiff = Rect()
            view.getWindowVisibleDisplayFrame(heightDiff)
            val screenHeight = view.rootView.height

            // Example: root height 2000 and a visible frame from 0 to 1200 gives 800 before the
            // system bars are taken off. This fires on every layout pass, so it scrolls again each
            // time while the keyboard stays open.
            val bars = ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.systemBars())
            val barsHeight = (bars?.top ?: 0) + (bars?.bottom ?: 0)
            val keyboardHeight = abs(screenHeight - (heightDiff.bottom - heightDiff.top) - barsHeight)

            // If height is more than 100 pixels, it's probably a keyboard.
            if (keyboardHeight > 100) {
                scrollToBottom()
            }
        }
    }
}
