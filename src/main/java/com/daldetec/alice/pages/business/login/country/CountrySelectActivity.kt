/*
 * Lists CountryList.countries with sticky first-letter headers and a letter side bar, and returns
 * the tapped country's dial code to the caller as the "data" extra with RESULT_OK. onCreate maps
 * each initial letter to its first position, feeds those letters to the side bar, and scrolls to
 * the mapped position when a letter is touched. Headers group rows by getHeaderId, the character
 * code of the name's first letter, so a letter gets one header only if its countries sit next to
 * each other. A letter split into separate runs gets a header for each run, and the map points
 * only at the first run.
 */
package com.daldetec.alice.pages.business.login.country

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ContactListBinding
import com.daldetec.alice.R
import com.daldetec.alice.compat.BaseActivity
import countries.CountryItemDecoration
import countries.CountryList
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration

class CountrySelectActivity : BaseActivity() {
    private lateinit var binding: ContactListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContactListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setupWithActivity(this, true)
        title = "Area Code"
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = CountryAdapter()
        binding.recyclerView.adapter = adapter

        // first list position of each initial letter, used by the side bar
        val indexMaps = mutableMapOf<String, Int>()
        // Example: names "Afghanistan", "Albania", "Belgium" at positions 0, 1, 2 give A→0 and
        // B→2; mutableMapOf keeps insertion order, so the side bar letters follow the list order.
        for (index in 0 until CountryList.countries.size) {
            // name[0] throws on an empty name.
            val item = CountryList.countries[index]
            val firstLetter = item.name[0].toString()
            if (!indexMaps.contains(firstLetter)) {
                indexMaps[firstLetter] = index
            }
        }
        binding.sideBarView.setLetters(ArrayList(indexMaps.keys))
        binding.sideBarView.setOnQuickSideBarTouchListener(object : OnQuickSideBarTouchListener {
            override fun onLetterTouching(touching: Boolean) {
                binding.tipsView.visibility = if (touching) View.VISIBLE else View.INVISIBLE
            }

            override fun onLetterChanged(letter: String, index: Int, y: Float) {
                binding.tipsView.setText(letter, index, y)
                // A letter with no entry only moves the tip view and leaves the list where it is.
                if (indexMaps.contains(letter)) {
                    indexMaps[letter]?.let {
                        binding.recyclerView.scrollToPosition(it)
                    }
                }
            }

        })

        // StickyHeaderDecoration draws headers by asking this adapter for header ids and header
        // views per position.
        binding.recyclerView.addItemDecoration(StickyHeaderDecoration(adapter))

        val itemDecoration = CountryItemDecoration(this)

        binding.recyclerView.addItemDecoration(itemDecoration)

    }

    inner class CountryAdapter : RecyclerView.Adapter<CountryViewHolder>(), StickyHeaderAdapter<RecyclerView.ViewHolder?> {
        override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
            val item = CountryList.countries[position]
            holder.titleView.text = item.name
            // The "+" is display only; the returned extra holds the bare dial code.
            holder.codeView.text = "+${item.dialCode}"
            holder.itemView.setOnClickListener {
                val intent = Intent()
                // Setting the result and finishing in the same click means one tap ends the
                // selection.
                intent.putExtra("data", item.dialCode)
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.country_item, parent, false)
            return CountryViewHolder(view)
        }

        override fun getHeaderId(position: Int): Long {
            // Example: "Belgium" starts with 'B', whose code is 66, so consecutive B countries
            // share header id 66 and one header.
            return CountryList.countries[position].name[0].code.toLong()
        }

        override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.country_header, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val item = CountryList.countries[position]
            val firstLetter = item.name[0].toString()
            // The header layout must contain a TextView with com.appsflyer.R.id.title; it is
            // looked up on every bind rather than cached.
            holder!!.itemView.findViewById<TextView>(com.appsflyer.R.id.title).text = firstLetter
        }

        override fun getItemCount(): Int {
            return CountryList.countries.size
        }
    }



    /**
     * Looks up both TextViews once per inflated row, so onBindViewHolder only sets text and the
     * click listener.
     */
    class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(com.appsflyer.R.id.title)
        val codeView: TextView = itemView.findViewById(R.id.code)
    }
}
