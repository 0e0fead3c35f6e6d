/*
 * Hosts a GameFragment in the game_view container, under a toolbar whose back button finishes the
 * activity. Each creation reuses a fragment already in the container, as after recreation, or
 * builds a new one. It gives the primary colour to the fragment and to its game as their
 * background, and adds the fragment only when the container had none.
 */
package io.belledex.travelboast

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import game.GameFragment
import gdx.HostFragment
import graphics.ColorUtils
import views.ActivityGdxTestBinding

class GdxTestActivity : AppCompatActivity(),
    HostFragment.Callbacks {

    private lateinit var binding: ActivityGdxTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGdxTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.o()
        supportActionBar?.p(false)
        binding.btBack.setOnClickListener { finish() }
        val fragment =
            (supportFragmentManager.findFragmentById(R.id.game_view) as? GameFragment)
                ?: GameFragment()
        val backgroundColor = ColorUtils.fromArgb(resources.getColor(R.color.primary))
        fragment.backgroundColor = backgroundColor
        // The game is nullable, so the colour is also kept on the fragment itself in case the game
        // does not exist yet.
        fragment.game?.backgroundColor = backgroundColor

        // Adding only when the container is empty keeps a restored fragment from being added a
        // second time.
        if (null == (supportFragmentManager.findFragmentById(R.id.game_view) as? GameFragment)) {
            supportFragmentManager.commit {
                add(R.id.game_view, fragment)
            }
        }
    }

}
