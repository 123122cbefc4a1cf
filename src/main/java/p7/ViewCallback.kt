package p7

import android.net.Uri
import androidx.lifecycle.Observer
import app.mod.LoadListener
import com.android.volley.Response
import content.model.Link
import content.model.Mod
import e2.DownloadTask
import m7.Downloads
import m7.ModState
import org.dortetec.audaters.view.mod.ModFragment
import org.json.JSONArray

/**
 * With a MainPresenter it takes the posts of the list request; with a ModFragment it watches the
 * "downloading_tag" flag. The private constructor keeps each use matched with its target.
 */
class ViewCallback private constructor(private val target: Any) :
    Response.Listener<JSONArray>, Observer<Boolean> {

    override fun onResponse(response: JSONArray) {
        // A ClassCastException here means the callback was built for a ModFragment.
        val presenter = target as MainPresenter
        // A post without "links" gives a mod with null links.
        ModState.mods = MutableList(response.length()) { i ->
            val post = response.getJSONObject(i)
            val links = post.optJSONArray("links")
            // Title and content are required: a missing key throws JSONException and ends the
            // whole parse. A missing picture url gives "".
            Mod(
                post.getJSONObject("title").getString("rendered"),
                post.getJSONObject("content").getString("rendered"),
                post.optString("jetpack_featured_media_url", ""),
                links?.let { List(it.length()) { j -> Link(it.getJSONObject(j).getString("title"), it.getJSONObject(j).getString("url")) } }
            )
        }
        presenter.view.showMods(ModState.mods)
    }

    /**
     * On true with a picked link, downloads it into the app's external files dir under the last
     * path segment of its url.
     */
    override fun onChanged(downloading: Boolean?) {
        val fragment = target as ModFragment
        val link = ModState.pickedMod
        // Null or false, or no picked link, starts nothing.
        if (downloading != true || link == null) return
        // getExternalFilesDir returns null when external storage is unavailable, and the force
        // then throws.
        val dir = fragment.requireContext().getExternalFilesDir(null)!!.path
        // A url with no path segment gives null and throws. For example .../parkour-run.mcworld
        // gives parkour-run.mcworld.
        val fileName = Uri.parse(link.url).lastPathSegment!!
        fragment.presenter.path = dir
        ModState.current().fileName = fileName
        ModState.active = true
        // The reference is bound to this fragment; progress goes to it until another listener is
        // set.
        Downloads.tracker.setListener(fragment::setTotal)
        DownloadTask(link.url, dir, fileName, Downloads.tracker, LoadListener(fragment.presenter)).start()
    }

    /**
     * Only these two constructors exist, so target is always one of the two types the casts
     * expect.
     */
    constructor(presenter: MainPresenter) : this(presenter as Any)
    constructor(fragment: ModFragment) : this(fragment as Any)
}
