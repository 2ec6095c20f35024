/*
 * Shows a game's rules: the markdown text passed as the RULES string extra is rendered into the
 * gamingRules text view, and without that extra the view keeps its layout content.
 */
package com.seltezo.esrandroid.activities.gaming

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.util.renderMarkdown
import com.seltezo.esrandroid.R

class GamingRulesActivity: AppCompatActivity() {
    private var rules: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.game_rules)

        if(intent.hasExtra("RULES")) {
            rules = intent.getStringExtra("RULES")
            rules?.let { rules ->
                this.findViewById<TextView>(R.id.gamingRules).renderMarkdown(rules)
            }

        }
    }

}
