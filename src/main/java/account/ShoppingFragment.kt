/*
 * Shows a shopping list of ingredients grouped by recipe, read from a local JSON file and, when a
 * user is signed in, mirrored to a Firebase Realtime Database node keyed by the user's uid.
 * loadShoppingList parses the JSON into three parallel lists (groups, ingredients per group, check
 * flags per ingredient), and the inner adapter reads those lists by position. deleteChecked and
 * removeGroup edit the lists, rebuild the JSON from them, rewrite the file and push the same
 * string to the database. onResume reloads the list and attaches the database listener, and
 * onPause removes that listener again; the dirty flag lets the listener ignore the echo of the
 * fragment's own writes.
 */
package account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.seltaria.meatrecipes.HomeActivity
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.joooonho.SelectableRoundedImageView

import dil.meat_recipe.R

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ShoppingFragment : Fragment() {

	private lateinit var mainView: View
	private lateinit var shopList: ExpandableListView
	private lateinit var adapter: ShoppingAdapter
	private lateinit var context: Context
	private lateinit var auth: FirebaseAuth
	private lateinit var ingredientsRef: DatabaseReference
	private lateinit var databaseRef: DatabaseReference
	private var currentUser : FirebaseUser? = null
	private var ingredientsListener: ValueEventListener? = null
	// Set before writing to the database so that the change event caused by the write is skipped once.
	var dirty: Boolean = false
	/**
	 * Number of ingredients currently ticked; the delete button is shown while it is above zero,
	 * and it is reset to 0 on every load and after deleteChecked.
	 */
	var checkedCount: Int = 0
	private lateinit var deleteButton: Button
	private lateinit var emptyLayout: ConstraintLayout
	/**
	 * Shape as parsed by loadShoppingList:
	 * {"IngredientsNew":[{"000012":[{"0":"salt"},{"1":"pepper"}]}, ...]}, one single-key object
	 * per recipe, with each child keyed by its own position.
	 */
	private var ingredientsObject: JSONObject = JSONObject()
	private var ingredientsArray: JSONArray = JSONArray()
	/**
	 * Index i means the same recipe in groupList, ingredientsList and checkList, and index j means
	 * the same ingredient in ingredientsList[i] and checkList[i]; every edit must change all three
	 * lists together.
	 */
	private var groupList: ArrayList<Map<String, String>> = ArrayList()
	private var ingredientsList: ArrayList<ArrayList<Map<String, String>>> = ArrayList()
	var checkList:  ArrayList<ArrayList<Map<String, Boolean>>> = ArrayList()
	private var language: String = ""
	private fun onDeleteClick(v: View) {
		deleteChecked()
	}

	private fun deleteChecked() {
		var deleted = false
		if (checkList.size > 0) {
			// Both loops run backwards so that removeAt does not shift entries that have not been
			// visited yet; a group can only become empty when j is 0, so the inner loop ends right
			// after its group is removed.
			for (i in checkList.size - 1 downTo 0) {
				for (j in checkList[i].size - 1 downTo 0) {
                    // Every map built by loadShoppingList or onCheckToggled has the "check" key.
                    val check = checkList[i][j]["check"] ?:
                            throw IllegalStateException("")
					if (check) {
						checkList[i].removeAt(j)
						ingredientsList[i].removeAt(j)
                        if (checkList[i].size == 0) {
                            groupList.removeAt(i)
                            ingredientsList.removeAt(i)
                            checkList.removeAt(i)
                        }
						deleted = true
					}
				}
			}
			// Child keys are renumbered by new position; for example, deleting "pepper" from group
			// "000012" [salt, pepper] gives {"000012":[{"0":"salt"}]}, which loadShoppingList can
			// read back with getString("0").
			if (deleted) {
                var ingredient = JSONArray()
                ingredientsArray = JSONArray()
                for (i in ingredientsList.indices) {
                    for (j in ingredientsList[i].indices) {
                        try {
                            val ing = JSONObject()
                            ing.put(j.toString(), ingredientsList[i][j]["ingredient"])
                            ingredient.put(ing)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    val list = JSONObject()
                    try {
                        list.put(groupList[i].getValue("number"), ingredient)
                        // A fresh array is started for the next group only after the filled one
                        // has been stored under this group's number.
                        ingredient = JSONArray()
                        ingredientsArray.put(list)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                try {
                    ingredientsObject = JSONObject()
                    ingredientsObject.put("IngredientsNew", ingredientsArray)
                } catch (e : JSONException) {
                    e.printStackTrace()
                }
            }
			// This and the file write run whenever checkList is non-empty, so when nothing was
			// ticked the unchanged ingredientsObject is written out again.
			adapter.notifyDataSetChanged()
			try {
				// The old file is deleted before FileOutputStream recreates it at the same
				// relative path that the database listener also writes to.
				val fOut = FileOutputStream(File("data/data/" + context.packageName + "/shoplist.json").apply { delete() })
				val myOutWriter = OutputStreamWriter(fOut)
				myOutWriter.use {
					myOutWriter.write(ingredientsObject.toString())
					// ingredientsRef is only assigned in syncWithDatabase, which runs only for a
					// signed-in user, so the push is guarded by the same check.
					if (currentUser != null) {
						dirty = true
						ingredientsRef.setValue(ingredientsObject.toString())
					}
				}
			} catch (e: Throwable) {
				// Any failure, file or database, ends in this snackbar; the deletion message below
				// is still shown afterwards.
				showSnackbar("Exception: $e")
			}
            showSnackbar(getText(R.string.ingredientsWasDel).toString())
		}
		// All ticked items are gone after the loops, so the count and the delete button start over
		// from zero.
		checkedCount = 0
		deleteButton.visibility = View.INVISIBLE
		if (groupList.isNotEmpty()) {
            emptyLayout.visibility = View.INVISIBLE
            shopList.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.VISIBLE
            shopList.visibility = View.INVISIBLE
        }
    }

    /**
     * Drops a whole recipe regardless of its check flags, then rebuilds the JSON, file and remote
     * copy in the same way as deleteChecked; the flags of the other groups are kept.
     */
    private fun removeGroup(delPos: Int) {
        groupList.removeAt(delPos)
        ingredientsList.removeAt(delPos)
        checkList.removeAt(delPos)

        var ingredient = JSONArray()
        ingredientsArray = JSONArray()
        for (i in ingredientsList.indices) {
            for (j in ingredientsList[i].indices) {
                try {
                    val ing = JSONObject()
                    ing.put(j.toString(), ingredientsList[i][j]["ingredient"])
                    ingredient.put(ing)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            val list = JSONObject()
            try {
                list.put(groupList[i].getValue("number"), ingredient)
                ingredient = JSONArray()
                ingredientsArray.put(list)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        try {
            ingredientsObject = JSONObject()
            ingredientsObject.put("IngredientsNew", ingredientsArray)
        } catch (e : JSONException) {
            e.printStackTrace()
        }

        adapter.notifyDataSetChanged()
        try {
            val fOut = FileOutputStream(File("data/data/" + context.packageName
                    + "/shoplist.json").apply { delete() })
            val myOutWriter = OutputStreamWriter(fOut)
            myOutWriter.use {
                myOutWriter.write(ingredientsObject.toString())
                if (currentUser != null) {
                    dirty = true
                    ingredientsRef.setValue(ingredientsObject.toString())
                }
            }
        } catch (e: Throwable) {
            showSnackbar("Exception: $e")
        }
        showSnackbar(getText(R.string.ingredientsWasDel).toString())


        if (groupList.isNotEmpty()) {
            emptyLayout.visibility = View.INVISIBLE
            shopList.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.VISIBLE
            shopList.visibility = View.INVISIBLE
        }
        deleteButton.visibility = View.INVISIBLE
    }

	private fun showSnackbar(text: String) {
        // requireActivity throws if the fragment is not attached, so this must run while the
        // fragment is in an activity.
        val mainLayout: ConstraintLayout = requireActivity().findViewById(R.id.mainLayout)
		Snackbar.make(mainLayout,
			text, Snackbar.LENGTH_SHORT)
            .show()
    }

	private fun syncWithDatabase() {
		currentUser = auth.currentUser
        databaseRef = FirebaseDatabase.getInstance().reference
		// The node is IngredientsNew/<uid>, and keepSynced keeps a local copy of it cached.
		if (currentUser != null) {
            ingredientsRef = databaseRef.child("IngredientsNew")
                .child(currentUser!!.uid)
            ingredientsRef.keepSynced(true)
            // Firebase calls onDataChange once with the current value on attach and then after
            // each change.
            ingredientsListener = ingredientsRef.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (!dirty) {
                        // A stored value that begins with the IngredientsNew key is taken as a
                        // valid list: it overwrites the local file, is parsed again, and a new
                        // adapter is built because loadShoppingList replaced the lists.
                        if (dataSnapshot.value != null) {
                            val shoplistJson = dataSnapshot.value!!.toString()
                            if (shoplistJson.startsWith("{\"IngredientsNew\"")
                            ) {
                                try {
                                    val fOut = FileOutputStream(
                                        File(
                                            "data/data/" + context.packageName
                                                    + "/shoplist.json"
                                        ).apply { delete() })
                                    val myOutWriter = OutputStreamWriter(fOut)
                                    myOutWriter.use { myOutWriter.write(shoplistJson) }
                                } catch (e: Throwable) {
                                    showSnackbar("Exception: $e")
                                }
                                loadShoppingList()
                                adapter =
                                    ShoppingAdapter(context, groupList)
                                shopList.setAdapter(adapter)
                                for (i in groupList.indices) {
                                    shopList.expandGroup(i)
                                }
                            } else {
                                // A missing or differently shaped remote value is replaced by the
                                // local list, with dirty set so that the resulting callback is
                                // skipped.
                                dirty = true
                                ingredientsRef.setValue(ingredientsObject.toString())
                            }
                        } else {
                            dirty = true
                            ingredientsRef.setValue(ingredientsObject.toString())
                        }
                    } else {
                        // Clears the flag after skipping one callback, so later remote changes are
                        // loaded again.
                        dirty = false
                    }
                }

                // Cancellations, such as permission errors, are ignored and the local list stays
                // as it is.
                override fun onCancelled(databaseError: DatabaseError) { }
            })
        }
	}

	/**
	 * Reads ingredientsList and checkList straight from the fragment, but holds the groupList it
	 * was given, so it has to be recreated after loadShoppingList replaces the lists.
	 */
	inner class ShoppingAdapter(
        private val context: Context,
        private val groupList: ArrayList<Map<String, String>>
    ) : BaseExpandableListAdapter() {

		override fun areAllItemsEnabled(): Boolean {
			return false
		}

		override fun getChild(groupPosition: Int, childPosition: Int): Any {
			return ingredientsList[groupPosition][childPosition]
		}

		/**
		 * Ids are plain positions, which fits hasStableIds returning false.
		 */
		override fun getChildId(groupPosition: Int, childPosition: Int): Long {
			return childPosition.toLong()
		}

		override fun getChildView(groupPosition: Int,
			childPosition: Int,
			isLastChild: Boolean,
			convertView: View?,
			parent: ViewGroup): View {
				// Child rows reuse convertView, so the icon, text and click listener are all set
				// again on every bind.
				val view = convertView ?: View.inflate(context,
					R.layout.item_recipe_ing, null)
				val textName = view.findViewById<TextView>(R.id.textIngredient)
				val imageCart: ImageView = view.findViewById(R.id.imageCart)

				val isCheck = checkList[groupPosition][childPosition].getValue("check")
				if (isCheck) {
					imageCart.setImageResource(R.drawable.icon_shopping_checked)
				} else {
					imageCart.setImageResource(R.drawable.icon_shopping_uncheck)
				}
				val layoutCheck: RelativeLayout = view.findViewById(R.id.layout)
				// The listener holds the positions of this bind, which stay correct because
				// deletions call notifyDataSetChanged and rows are bound again.
				layoutCheck.setOnClickListener { v ->
                    onCheckToggled(this@ShoppingFragment, groupPosition, childPosition, imageCart, v)
                }
                textName.text = ingredientsList[groupPosition][childPosition]["ingredient"].toString()
                return view
		}

		/**
		 * Replaces the map instead of changing it, because checkList holds read-only Map values;
		 * the icon is updated in place without refreshing the adapter.
		 */
		private fun onCheckToggled(fragment: ShoppingFragment, groupPosition: Int, childPosition: Int, imageCart: ImageView, v: View
        ) {
            val tempCheck =
                HashMap<String, Boolean>()
            val isCheck = fragment.checkList[groupPosition][childPosition].getValue("check")
            if (isCheck) {
                imageCart.setImageResource(R.drawable.icon_shopping_uncheck)
                tempCheck["check"] = false
                fragment.checkList[groupPosition][childPosition] = tempCheck
                fragment.checkedCount -= 1
                if (fragment.checkedCount == 0) {
                    fragment.deleteButton.visibility = View.INVISIBLE
                }
            } else {
                imageCart.setImageResource(R.drawable.icon_shopping_checked)
                tempCheck["check"] = true
                fragment.checkList[groupPosition][childPosition] = tempCheck
                fragment.checkedCount += 1
                if (fragment.deleteButton.visibility != View.VISIBLE) {
                    fragment.deleteButton.visibility = View.VISIBLE
                }
            }
        }

		override fun getChildrenCount(groupPosition: Int): Int {
			return ingredientsList[groupPosition].size
		}

		override fun getGroup(groupPosition: Int): Any {
			return groupList[groupPosition]
		}

		override fun getGroupCount(): Int {
			return groupList.size
		}

		override fun getGroupId(groupPosition: Int): Long {
			return groupPosition.toLong()
		}

		override fun getGroupView(groupPosition: Int,
			isExpanded: Boolean,
			convertView: View?, parent: ViewGroup): View {
				// Group headers ignore convertView and are inflated anew on every call.
				val view = View.inflate(context, R.layout.item_top_shoppinglist, null)
                view.setOnClickListener { v : View -> onHeaderClick(v) }
                // The first header hides its divider line.
                if (groupPosition == 0) {
					view.findViewById<View>(R.id.line).visibility = View.GONE
				}
				val textView: TextView = view.findViewById(R.id.nameOfRecipe)
				val imageView: SelectableRoundedImageView = view.findViewById(R.id.imageRecipe)
				// Recipes are loaded once into the shared static HomeActivity.recipes and reused
				// by later binds.
				if (HomeActivity.recipes == null) {
                    HomeActivity.recipes = RecipeRepository(context).loadRecipes()
                }
				// Linear search that pads each recipe number to six characters, for example 42
				// becomes "000042", and compares it with the group key; if no recipe matches, the
				// header keeps its layout defaults and its click does nothing.
				for (recipeIndex in 0 until HomeActivity.recipes!!.size) {
					if (this@ShoppingFragment.padNumber(HomeActivity.recipes!![recipeIndex].number.toString()) ==
						groupList[groupPosition]["number"].toString()) {
                        ImageLoader().loadSmallRecipeImage(HomeActivity.recipes!![recipeIndex].number.toString(), imageView,
							context)
						// Replaces the empty header listener set above, so that a tap opens the
						// matched recipe.
						view.setOnClickListener { v -> openRecipe(this@ShoppingFragment,
                            recipeIndex, v) }
						textView.text = HomeActivity.recipes!![recipeIndex].title
						break
					}
				}
				val imageButton = view.findViewById<ImageView>(R.id.buttonDelete)
				// The group's own delete button removes the whole recipe through removeGroup.
				imageButton.setOnClickListener { v ->
                    onGroupDeleteClick(this@ShoppingFragment,
                        groupPosition, v)
                }
				return view
		}

        private fun onHeaderClick(v: View) {

        }

        private fun onGroupDeleteClick(fragment: ShoppingFragment, groupPosition: Int,
                                       v: View) {
            fragment.removeGroup(groupPosition)
		}

        /**
         * The cast requires the host activity to be a HomeActivity; a different host would throw
         * ClassCastException.
         */
        private fun openRecipe(
            fragment: ShoppingFragment,
            recipeIndex: Int, v: View
        ) {
            (fragment.activity as HomeActivity)
                .openRecipe(HomeActivity.recipes!![recipeIndex].numArray)
        }


        override fun hasStableIds(): Boolean {
			return false
		}

		override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
			return true
		}
	}

	// Left-pads the number with zeros up to six characters.
	fun padNumber(number: String): String {
		// Five checks add at most five zeros, so "7" becomes "000007", "1234" becomes "001234",
		// and anything of six or more characters is returned unchanged.
		var numberWithZero = number
		if (numberWithZero.length < 6) {
			numberWithZero = "0$numberWithZero"
		}
		if (numberWithZero.length < 6) {
			numberWithZero = "0$numberWithZero"
		}
		if (numberWithZero.length < 6) {
			numberWithZero = "0$numberWithZero"
		}
		if (numberWithZero.length < 6) {
			numberWithZero = "0$numberWithZero"
		}
		if (numberWithZero.length < 6) {
			numberWithZero = "0$numberWithZero"
		}
		return numberWithZero
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
        // The context is captured once here and used for file paths and inflation for the rest of
        // the fragment's life.
        context = requireContext()
        language = Locale.getDefault().language
        auth = FirebaseAuth.getInstance()
	}

	override fun onCreateView(inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.fragment_shopping, null)
        checkedCount = 0
		emptyLayout = mainView.findViewById(R.id.noLayout)
		shopList = mainView.findViewById(R.id.shoppingList)
		val footer: View = View.inflate(context, R.layout.transparent_footer, null)
		// The footer is added before any adapter is set on the list.
		shopList.addFooterView(footer)
		deleteButton = mainView.findViewById<Button>(R.id.delButton)
		deleteButton.setOnClickListener(::onDeleteClick)
        return mainView
	}

	override fun onResume() {
		super.onResume()
		// Shows the local file first; syncWithDatabase may then replace it with the remote copy
		// when the listener's first callback arrives.
		loadShoppingList()
		adapter = ShoppingAdapter(context, groupList)
		shopList.setAdapter(adapter)
		currentUser = auth.currentUser
		if (currentUser != null) {
			syncWithDatabase()
		}
		for (i in groupList.indices) {
			shopList.expandGroup(i)
        }
		if (checkedCount > 0) {
            deleteButton.visibility = View.VISIBLE
        } else {
            deleteButton.visibility = View.INVISIBLE
        }
		deleteButton.visibility = View.INVISIBLE
	}

	// onResume listens again
	override fun onPause() {
		// The listener only exists when syncWithDatabase ran, so the null check keeps
		// ingredientsRef from being read before it is assigned.
		ingredientsListener?.let { ingredientsRef.removeEventListener(it) }
		ingredientsListener = null
		super.onPause()
	}

	fun loadShoppingList() {
		// Every list and the count are replaced rather than cleared, so existing adapters keep the
		// old instances.
		ingredientsObject = JSONObject()
		ingredientsArray = JSONArray()
		ingredientsObject = JsonResourceReader(context).loadShoplist()
		groupList = ArrayList()
		ingredientsList = ArrayList()
		checkList = ArrayList()
		checkedCount = 0
		try {
			ingredientsArray = ingredientsObject.getJSONArray("IngredientsNew")
			for (i in 0 until ingredientsArray.length()) {
				val obj = ingredientsArray.getJSONObject(i)
				// Each array element is expected to hold exactly one key, the recipe number, and
				// its ingredients are read back by their position keys "0", "1" and so on.
				val key = obj.names()!!.get(0).toString()
				val groupMap: MutableMap<String, String> = HashMap()
				groupMap["number"] = key
				groupList.add(groupMap)
				val subArray: JSONArray = obj.getJSONArray(key)
				var ingList: ArrayList<Map<String, String>> = ArrayList()
				var chList: ArrayList<Map<String, Boolean>> = ArrayList()
				for (j in 0 until subArray.length()) {
					val childMap: MutableMap<String, String> = HashMap()
					var ingredient = subArray.getJSONObject(j)
					childMap["ingredient"] = ingredient.getString(j.toString())
					ingList.add(childMap)
					val childCheck: MutableMap<String, Boolean> =
                        HashMap()
					// Check flags are not stored, so every item starts unticked after a load.
					childCheck["check"] = false
					chList.add(childCheck)
				}
				ingredientsList.add(ingList)
				checkList.add(chList)
			}
		} catch (e: JSONException) {
			// Parsing stops at the first JSONException; the exception is only printed and the
			// entries added so far are kept.
			e.printStackTrace()
		}
        // The empty-state layout is shown when no group was parsed, including when the file is
        // missing or malformed.
        if (groupList.isNotEmpty()) {
            emptyLayout.visibility = View.INVISIBLE
            shopList.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.VISIBLE
            shopList.visibility = View.INVISIBLE
        }
    }
}
