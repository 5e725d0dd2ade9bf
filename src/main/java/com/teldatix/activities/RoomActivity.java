/*
 * Lists the game rooms fetched from the server and lets the player join one or create one, then
 * opens GameActivity. Loading, joining and creating each run inside a ProgressTraitment:
 * onLoadStarted makes the server call and onLoadFinished updates the screen from the stored
 * result. After loading, the rooms field holds only the rooms actually displayed, so a tapped list
 * position picks the same room in the password dialog and in joinRoom. The static player is
 * created in onCreate and used by every server call here.
 */
package com.teldatix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.teldatix.config.ServerConfig;
import com.teldatix.object.TeldatixPlayer;
import com.teldatix.object.GameConfig;
import com.teldatix.object.Room;
import com.teldatix.object.Setting;
import com.teldatix.util.ProgressTraitment;
import com.teldatix.views.AlertMessage;
import com.teldatix.views.CustomDialog;
import com.teldatix.views.MyToast;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private ListView listRoom;
	/**
	 * Result code of the last join request; only 1 counts as success, so the starting value of 99
	 * does not.
	 */
	private int joinRoom = 99;
	Button create, reload;
	SimpleAdapter roomAdapter;
	ArrayList<HashMap<String, String>> listItem;
	HashMap<String, String> roomItem;
	ArrayList<Room> rooms;
	Setting settings;
	/**
	 * Static, so one player exists for the whole process, and it is replaced each time onCreate
	 * runs.
	 */
	public static TeldatixPlayer player;
	/**
	 * Score target sent when a room is created. The score boxes set it to 11 or 21, and unchecking
	 * a box leaves it unchanged, so it stays 11 if neither box is touched and it carries over
	 * between openings of the dialog.
	 */
	private int maxScoreChoosen = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_room);
		startAdMob();
		FirstActivity
				.resumeAnalytics("/Android-TELDATIX TUNISIE : List Room");
		// Settings are read first because their server address is copied into ServerConfig before
		// any request below, including the room list load.
		settings = new Setting(RoomActivity.this);
		// set WS address
		ServerConfig.adresse = settings.getServerAdresse();

		// The player must exist before getRoomlist, since the room load calls it.
		player = new TeldatixPlayer(new GameConfig(RoomActivity.this)
				.getPlayerName(), 0);
		listRoom = (ListView) findViewById(R.id.listRoom);
		create = (Button) findViewById(R.id.create);
		create.setOnClickListener(this);
		reload = (Button) findViewById(R.id.reload);
		reload.setOnClickListener(this);
		listItem = new ArrayList<HashMap<String, String>>();

		getRoomlist();
		listRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Private rooms ask for a password first, and public rooms are joined with an
				// empty one. position matches rooms because onLoadFinished keeps only the
				// displayed rooms, in row order.
				if (!rooms.get(position).publique) {
					getpassworddialog(position);
				} else
					joinRoom(position, "");
			}
		});

	}

	/**
	 * Adds a banner ad view to the pub container and requests an ad, using the ad unit id from
	 * string resources.
	 */
	public void startAdMob() {
		LinearLayout pub = (LinearLayout) findViewById(R.id.pub);
		AdView adView = new AdView(this, AdSize.BANNER,
				getResources().getString(R.string.admob_id));
		pub.addView(adView);
		AdRequest request = new AdRequest();
		request.setTesting(true);
		adView.loadAd(request);
	}

	@Override
	public void onClick(View v) {
		// Only the create and reload buttons register this listener, so any other id means reload.
		if (v.getId() == R.id.create) {
			getCreateRoomDialog();
		} else {
			Reload();
		}

	}

	/**
	 * OK trims the entered text and passes it with the same list position to joinRoom; Cancel only
	 * closes the dialog.
	 */
	public void getpassworddialog(final int position) {
		final LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(RoomActivity.this.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.password_room_layout, null);
		final EditText roomPasswordEdit = (EditText) layout
				.findViewById(R.id.edit_room_password);
		CustomDialog.Builder dialog = new CustomDialog.Builder(RoomActivity.this);
		dialog.setTitle(getString(R.string.room_password_title));
		dialog.setContentView(layout)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								joinRoom(position, roomPasswordEdit.getText()
										.toString().trim());
								dialog.dismiss();
							}
						})

				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
		Dialog alert = dialog.create();
		alert.show();
	}

	/**
	 * In the creation form the two score boxes uncheck each other, so they work like a radio pair,
	 * and the password field is visible only while the private box is checked.
	 */
	public void getCreateRoomDialog() {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.create_room_layout, null);
		final EditText roomNameEdit = (EditText) layout
				.findViewById(R.id.edit_room_name);
		final EditText roomPasswordEdit = (EditText) layout
				.findViewById(R.id.edit_room_password);
		final CheckBox checkPrivateRoom = (CheckBox) layout
				.findViewById(R.id.is_private_check);

		final CheckBox is11Points = (CheckBox) layout
				.findViewById(R.id.is_eleven_score);
		final CheckBox is21Points = (CheckBox) layout
				.findViewById(R.id.is_tweenty_one_score);

		is11Points
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							is21Points.setChecked(false);
							maxScoreChoosen = 11;
						}
					}
				});

		is21Points
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							is11Points.setChecked(false);
							maxScoreChoosen = 21;

						}

					}
				});

		checkPrivateRoom
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							roomPasswordEdit.setVisibility(View.VISIBLE);
						} else {
							roomPasswordEdit.setVisibility(View.GONE);
							// Clearing the text means a room switched back to public sends an
							// empty password, since OK reads this field.
							roomPasswordEdit.setText("");
						}

					}
				});
		CustomDialog.Builder dialog = new CustomDialog.Builder(RoomActivity.this);
		dialog.setTitle(getString(R.string.create_room_title));
		dialog.setContentView(layout)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The configured player count goes into the static
								// Room.ActualNbrPlayers first, because createRoom reads it as the
								// room size.
								Room.ActualNbrPlayers = new GameConfig(
										getApplicationContext())
										.getPlayerNumber();
								// The room is public unless the private box is checked.
								createRoom(roomNameEdit.getText().toString()
										.trim(), roomPasswordEdit.getText()
										.toString().trim(),
										!checkPrivateRoom.isChecked(),
										maxScoreChoosen);
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
		Dialog alert = dialog.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		}
	}

	/**
	 * Emptying the row maps first keeps getRoomlist from appending the new rows after the old
	 * ones.
	 */
	public void Reload() {

		listItem.removeAll(listItem);
		getRoomlist();
	}

	/**
	 * Fetches all rooms through the player, then shows only those whose MaxNbrPlayer equals the
	 * configured player count. For example, with a count of 4 and rooms sized 2, 4 and 4, two rows
	 * appear and rooms becomes those two rooms. Each row map holds the name, a "connected n/max"
	 * text and a lock icon id, which SimpleAdapter binds to the room_item views.
	 */
	private void getRoomlist() {

		ProgressTraitment prog = new ProgressTraitment(this) {

			public void onLoadStarted() {
				rooms = player.GetRoomList();
			}

			public void onLoadFinished() {
				// A null or empty result and a result with no matching room both show the
				// not-found message and detach the adapter.
				if (rooms != null && rooms.size() > 0) {
					boolean found = false;
					// the rows shown, in order, so a tapped position finds its room
					ArrayList<Room> shown = new ArrayList<Room>();
					int maxPlayer = new GameConfig(RoomActivity.this)
							.getPlayerNumber();
					for (int i = 0; i < rooms.size(); i++) {
						if (rooms.get(i).MaxNbrPlayer == maxPlayer) {
							found = true;
							shown.add(rooms.get(i));
							roomItem = new HashMap<String, String>();
							roomItem.put("titre", rooms.get(i).Name);
							roomItem.put(
									"description",
									getString(R.string.players_connected)
											+ Integer.toString(rooms.get(i).NbrPlayer)
											+ "/"
											+ Integer
													.toString(rooms.get(i).MaxNbrPlayer));
							if (!rooms.get(i).publique) {
								// The drawable id is stored as a string, which SimpleAdapter
								// parses back into an image resource for the image view.
								roomItem.put("img",
										String.valueOf(R.drawable.room_close));
							} else {
								roomItem.put("img",
										String.valueOf(R.drawable.room_open));
							}
							listItem.add(roomItem);
						}
					}
					// Replacing rooms with the displayed list keeps positions aligned with rows,
					// so clicks index this list rather than the full server list.
					rooms = shown;
					if (!found){
						launchdialog(getString(R.string.not_found_room));
						listRoom.setAdapter(null);
						
					}else{
						roomAdapter = new SimpleAdapter(getBaseContext(),
						listItem, R.layout.room_item, new String[] { "img",
								"titre", "description" }, new int[] {
								R.id.etat, R.id.RoomName, R.id.nbrPlayers });
						listRoom.setAdapter(roomAdapter);
					}
				} else {
					launchdialog(getString(R.string.not_found_room));
					listRoom.setAdapter(null);
				}

			}

		};

		prog.DoTraitemnt(getString(R.string.loading_room), "", true);

	}

	/**
	 * Both callbacks are empty, so the alert only shows msg under a fixed title.
	 */
	public void launchdialog(String msg) {
		new AlertMessage(this) {
			public void onOk() {

			}

			public void onCancel() {
			}

		}.show(msg, "Teldatix en ligne");

	}

	/**
	 * Sends the join request for the room at position and stores the code in the joinRoom field.
	 * On 1 it opens GameActivity with that room's max score, copies the room's MaxNbrPlayer into
	 * Room.ActualNbrPlayers and finishes this activity. Any other code shows the denied message
	 * and reloads the list.
	 */
	private void joinRoom(final int position, final String password) {
		ProgressTraitment prog = new ProgressTraitment(this) {
			public void onLoadStarted() {
				joinRoom = player.JoinRoom(rooms.get(position).ID, password);
			}

			public void onLoadFinished() {
				if (joinRoom == 1) {
					new MyToast(getApplicationContext(), getString(R.string.acces_succes), Toast.LENGTH_LONG);
					Intent intent = new Intent(getApplicationContext(),
							GameActivity.class);
					intent.putExtra("value", 0);
					intent.putExtra("maxScore", rooms.get(position)
							.getMaxScore());
					startActivity(intent);
					Room.ActualNbrPlayers = rooms.get(position).MaxNbrPlayer;
					finish();
				} else {
					new MyToast(getApplicationContext(), getString(R.string.acces_denied),
							Toast.LENGTH_LONG);
					Reload();
				}
			}
		};
		prog.DoTraitemnt(getString(R.string.loading), "", false);
	}

	/**
	 * Sends the create request, then opens GameActivity with the chosen max score; unlike a
	 * successful join, this activity is not finished here.
	 */
	private void createRoom(final String roomName, final String password,
			final boolean publicRoom, final int maxscore) {
		ProgressTraitment prog = new ProgressTraitment(this) {
			public void onLoadStarted() {
				player.CreateRoom(roomName, password, Room.ActualNbrPlayers,
						publicRoom, maxscore);
			}

			public void onLoadFinished() {
				Intent intent = new Intent(getApplicationContext(),
						GameActivity.class);
				intent.putExtra("value", 0);
				intent.putExtra("maxScore", maxscore);
				startActivity(intent);
			}
		};
		prog.DoTraitemnt(getString(R.string.loading), "", false);
	}
}
