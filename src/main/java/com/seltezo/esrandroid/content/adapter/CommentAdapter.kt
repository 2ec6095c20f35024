/*
 * Supplies a RecyclerView with one comment-composer row by inflating CommentMessageBinding and
 * handing it to CommentViewHolder together with the postClicked callback. The holder does all
 * input handling and posting on its own.
 */
package com.seltezo.esrandroid.content.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CommentMessageBinding
import com.google.android.gms.tasks.Task

/** Single-item adapter holding the comment composer. */
class CommentAdapter(
    private val postClicked: (comment: String) -> Task<Boolean>,
) : RecyclerView.Adapter<CommentViewHolder>() {

    private lateinit var binding: CommentMessageBinding

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        binding = CommentMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommentViewHolder(binding, postClicked)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
    }

    /**
     * Fixed at one, so the list always shows exactly one composer row.
     */
    override fun getItemCount() = 1
}
