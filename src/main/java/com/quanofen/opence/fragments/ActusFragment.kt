/*
 * Shows the list of news items and opens an item's detail on click. onCreateView sets up a linear
 * RecyclerView and an ActusAdapter that starts empty and whose click starts ActusDetailsActivity
 * for that actu. It then gets ActuViewModel and observes getActus. LOADING shows the progress bar.
 * SUCCESS hides it, hands the actualite list to the adapter and binds the adapter. ERROR only
 * hides the bar, with no message.
 */
package com.quanofen.opence.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanofen.opence.R
import com.quanofen.opence.activities.ActusDetailsActivity
import com.quanofen.opence.adapters.ActusAdapter
import com.quanofen.opence.models.Actu
import com.quanofen.opence.models.ActuResult
import com.quanofen.opence.rest.Resource
import com.quanofen.opence.rest.RetrofitBuilder
import com.quanofen.opence.rest.Status
import com.quanofen.opence.viewmodel.ActuViewModel
import com.quanofen.opence.viewmodel.ViewModelFactory

/**
 * Liste des actualités ; un clic ouvre le détail de l'actualité
 */
class ActusFragment : Fragment() {

    private lateinit var viewModel: ActuViewModel
    private lateinit var mRecycler: RecyclerView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var adapter: ActusAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_actus, container, false)

        mRecycler = view.findViewById(R.id.recyclerview)
        mProgressBar = view.findViewById(R.id.progressBar)
        mRecycler.layoutManager = LinearLayoutManager(context)
        // context!! throws if the fragment is not attached; during onCreateView it is.
        adapter = ActusAdapter(context!!, ArrayList<Actu>(), { actu: Actu ->
            startActivity(ActusDetailsActivity.makeIntent(context!!, actu))
        })

        viewModel = ViewModelProviders.of(this, ViewModelFactory(RetrofitBuilder.apiService)).get(ActuViewModel::class.java)
        setupObservers()
        return view
    }

    private fun setupObservers() {
        // The observer is tied to the fragment's lifecycle rather than its view's lifecycle.
        viewModel.getActus(context!!).observe(this, object : Observer<Resource<ActuResult>> {
            override fun onChanged(resource: Resource<ActuResult>?) {
                resource?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            mProgressBar.visibility = View.GONE
                            // The adapter is bound to the recycler only here, so until the first
                            // successful response with a non-null list the recycler has no
                            // adapter.
                            resource.data?.actualite?.let { actus ->
                                // addData keeps the pictos that the adapter reads, so it runs
                                // before the adapter is bound
                                adapter.addData(actus)
                                mRecycler.adapter = adapter
                                adapter.notifyDataSetChanged()
                            }
                        }
                        Status.ERROR -> {
                            // No message is shown on error; the list keeps whatever it already
                            // had.
                            mProgressBar.visibility = View.GONE
                        }
                        Status.LOADING -> {
                            mProgressBar.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }

    companion object {
        fun newInstance() = ActusFragment()
    }
}
