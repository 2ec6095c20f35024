/*
 * Trie node for one expected character whose results echo a character as output. accept compares
 * the input with the node's character and always advances to the child, and autocomplete emits the
 * node's own character.
 */
package app.trie

import app.trie.model.Node
import app.trie.model.NodeResult

class CharNode(child : Node?, private val ownCharacter : Char) : Node(child) {

    override fun accept(character: Char): NodeResult {
        return if (ownCharacter == character) {
            NodeResult(nextNode(), character, terminalNode = true, char = character)
        } else {
            // On a mismatch the node's own character is returned in place of the input, with
            // terminalNode false, so the path is still followed.
            NodeResult(nextNode(), ownCharacter, terminalNode = false, char = ownCharacter)
        }
    }

    override fun autocomplete(): NodeResult? {

        return NodeResult(
            nextNode(),
            ownCharacter,
            terminalNode = false,
            char = ownCharacter
        )

    }



    override fun toString(): String {
        val stringBuilder = StringBuilder("")
        // Renders the chain recursively; a node for 'a' whose child is EndOfLineNode prints {a} ->
        // EOL.
        stringBuilder.append('{').append(ownCharacter).append("} -> ").append(if (child == null) "null" else child.toString())
        return stringBuilder.toString()
    }

}
