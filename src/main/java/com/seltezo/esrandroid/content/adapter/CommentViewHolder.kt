/*
 * Drives the comment composer row. Typing toggles the post button, and a tap passes the current
 * text to the postClicked callback. When the returned Task completes, its outcome decides between
 * showing an error toast and clearing the editor and hiding the keyboard.
 */
package com.seltezo.esrandroid.content.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CommentMessageBinding
import util.hideKeyboard
import com.google.android.gms.tasks.Task

class CommentViewHolder(
    private val binding: CommentMessageBinding,
    private val postClicked: (comment: String) -> Task<Boolean>,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.commentText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enables the button only while the text is non-empty. Text made only of
                // whitespace still counts as non-empty.
                binding.postCommentButton.isEnabled = s.isNullOrEmpty().not()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.postCommentButton.setOnClickListener { onPostClicked(it) }
    }

    /**
     * No check against double taps, so each tap while the button is enabled starts another
     * postClicked call.
     */
    private fun onPostClicked(view: View) {
        postClicked.invoke(binding.commentText.text.toString())
            .addOnCompleteListener { task ->
                onCommentPosted(task)
            }
    }

    private fun onCommentPosted(value: Task<Boolean>) {
        // Failure is judged only by the exception. A task that completes with a false Boolean
        // result still clears the editor.
        if (value.exception != null) {
            Toast.makeText(
                binding.root.context,
                "Comment Could not be posted",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // Reset the editor and dismiss the keyboard.
            binding.commentText.text?.clear()
            binding.root.context.hideKeyboard(binding.root)
        }
    }
}
