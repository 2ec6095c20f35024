/*
 * Maps AuthorDto and MessageAuthorDto into AuthorViewModel, keeping id, name and only the avatar's
 * list URL.
 */
package app.dto

import com.seltezo.esrandroid.content.viewmodel.AuthorViewModel

fun AuthorDto.asViewModel(): AuthorViewModel {
    return AuthorViewModel(
        id, name, avatar.list
    )
}

fun MessageAuthorDto.asViewModel(): AuthorViewModel {
    return AuthorViewModel(
        id, name, avatar.list
    )
}
