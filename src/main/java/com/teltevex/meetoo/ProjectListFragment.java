package com.teltevex.meetoo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privanix.internal.MeetingDialogListener;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.meetoo.augaapp.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The saved projects, newest first. A tap on a row joins that project through the host's
 * MeetingDialogListener; its remove button asks the host to delete it. The list persists in the
 * app-private file project_list, stored the same way as EditProfileFragment's profile_list.
 */
public class ProjectListFragment extends Fragment {
    private OnFragmentInteractionListener listener;
    private MeetingDialogListener joinListener;
    private List<ProjectEntry> projects;
    private ListView projectList;
    private ProjectAdapter adapter = new ProjectAdapter();

    public ProjectListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Rows join through the same entry as the join panel, when the host offers it.
        if (context instanceof MeetingDialogListener) {
            joinListener = (MeetingDialogListener) context;
        }
        // Loaded here, so the host can read getProjects as soon as the layout is inflated.
        if (projects == null) {
            projects = loadProjectList(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_list, container, false);
        projectList = (ListView) view.findViewById(R.id.project_list);
        projectList.setEmptyView(view.findViewById(R.id.project_list_empty));
        projectList.setAdapter(adapter);
        projectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (joinListener != null) {
                    Log.d("Fragment: Project List", "Joining saved project...");
                    joinListener.onJoinRequested(projects.get(position).accessCode);
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        joinListener = null;
    }

    /**
     * Puts the project first. An entry with the same access code is replaced, so a project is
     * listed once, under its latest name.
     */
    public void addProject(String name, String accessCode) {
        removeEntry(accessCode);
        projects.add(0, new ProjectEntry(name, accessCode));
        storeProjectList(projects);
        adapter.notifyDataSetChanged();
    }

    public void removeProject(String accessCode) {
        removeEntry(accessCode);
        storeProjectList(projects);
        adapter.notifyDataSetChanged();
    }

    public List<ProjectEntry> getProjects() {
        return projects;
    }

    /**
     * The list starts joins, so the host disables it while a join is running: a disabled list
     * ignores taps on its rows.
     */
    public View getListView() {
        return projectList;
    }

    private void removeEntry(String accessCode) {
        Iterator<ProjectEntry> iterator = projects.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().accessCode.equals(accessCode)) {
                iterator.remove();
            }
        }
    }

    private void storeProjectList(List<ProjectEntry> list) {
        try {
            // Write errors are only logged, so memory and file can differ.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(getActivity().openFileOutput("project_list", Context.MODE_PRIVATE));
            objectOutputStream.writeObject(list);
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list when the file is missing or unreadable.
     */
    private List<ProjectEntry> loadProjectList(Context context) {
        List<ProjectEntry> list = new ArrayList<>();
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(context.openFileInput("project_list"));
            list = (List<ProjectEntry>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (FileNotFoundException e) {
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A saved project: its name and access code.
     */
    public static class ProjectEntry implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String name;
        public final String accessCode;

        public ProjectEntry(String name, String accessCode) {
            this.name = name;
            this.accessCode = accessCode;
        }
    }

    private class ProjectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return projects == null ? 0 : projects.size();
        }

        @Override
        public Object getItem(int position) {
            return projects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.project_list_item, parent, false);
            final ProjectEntry entry = projects.get(position);
            ((TextView) row.findViewById(R.id.project_item_name)).setText(entry.name);
            ((TextView) row.findViewById(R.id.project_item_code)).setText(UiUtils.formatAccessCode(entry.accessCode));
            row.findViewById(R.id.project_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onProjectDeleteRequested(entry.accessCode);
                    }
                }
            });
            return row;
        }
    }

    /**
     * Implemented by the host, which removes the project and updates the join panel.
     */
    public interface OnFragmentInteractionListener {
        void onProjectDeleteRequested(String accessCode);
    }
}
