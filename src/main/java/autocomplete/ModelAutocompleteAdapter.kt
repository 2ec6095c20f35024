package autocomplete

import android.content.Context
import com.seltezo.esrandroid.motorcycle.data.dto.MotorcycleAutocompleteDTO

/**
 * Drop-down of the models of the chosen make that the server found for the typed text, shown like
 * the makes.
 */
class ModelAutocompleteAdapter(
    context: Context,
    resource: Int,
    items: List<MotorcycleAutocompleteDTO>
) : MakeAutocompleteAdapter(context, resource, items)
