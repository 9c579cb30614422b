/*
 * Shows the notifications received. onCreateView binds a NotificationsAdapter with an empty list
 * right away, so the list is empty until data arrives. It then observes getNotifications from
 * NotificationViewModel. LOADING shows the progress bar. SUCCESS hides it and adds
 * liste_notifications to the adapter before a full refresh. ERROR only hides the bar.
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
import com.quanofen.opence.adapters.NotificationsAdapter
import com.quanofen.opence.models.Notification
import com.quanofen.opence.models.NotificationResult
import com.quanofen.opence.rest.Resource
import com.quanofen.opence.rest.RetrofitBuilder
import com.quanofen.opence.rest.Status
import com.quanofen.opence.viewmodel.NotificationViewModel
import com.quanofen.opence.viewmodel.ViewModelFactory

/**
 * Liste des notifications reçues
 */
class NotificationsFragment : Fragment() {

    private lateinit var viewModel: NotificationViewModel
    private lateinit var mRecycler: RecyclerView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var adapter: NotificationsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_notifications, container, false)

        mRecycler = view.findViewById(R.id.recyclerview)
        mProgressBar = view.findViewById(R.id.progressBar)
        mRecycler.layoutManager = LinearLayoutManager(context)
        // context!! throws if the fragment is not attached; during onCreateView it is.
        adapter = NotificationsAdapter(context!!, ArrayList<Notification>())
        // The adapter is bound at once, unlike the news list, so the recycler always has an
        // adapter even if loading fails.
        mRecycler.adapter = adapter

        viewModel = ViewModelProviders.of(this, ViewModelFactory(RetrofitBuilder.apiService)).get(NotificationViewModel::class.java)
        setupObservers()
        return view
    }

    private fun setupObservers() {
        // The observer follows the fragment's lifecycle, not its view's lifecycle.
        viewModel.getNotifications(context!!).observe(this, object : Observer<Resource<NotificationResult>> {
            override fun onChanged(resource: Resource<NotificationResult>?) {
                resource?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            mProgressBar.visibility = View.GONE
                            // A null list leaves the adapter unchanged, so the progress bar
                            // disappears over an empty list.
                            resource.data?.liste_notifications?.let { notifications ->
                                adapter.addData(notifications)
                                // The whole list is redrawn after each addition.
                                adapter.notifyDataSetChanged()
                            }
                        }
                        Status.ERROR -> {
                            // No message is shown on error.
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
        fun newInstance() = NotificationsFragment()
    }
}
