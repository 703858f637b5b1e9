// Plain stand-in for a game client class (the client can't be had here): only what the mod's hooks name.
package com.wurmonline.client.renderer.structures;

import com.wurmonline.client.renderer.model.Model;
import com.wurmonline.client.renderer.model.ModelResourceLoader;
import com.wurmonline.shared.constants.StructureConstants.FloorMaterial;
import com.wurmonline.shared.constants.StructureConstants.FloorState;
import com.wurmonline.shared.constants.StructureConstants.FloorType;

/**
 * setupModel names the model after the lowercased material, adding .plan until the state is
 * COMPLETED.
 */
public class FloorData {
    public final FloorType type;
    public final FloorMaterial material;
    public final FloorState state;
    public String modelName;
    public Model model;

    public FloorData(FloorType type, FloorMaterial material, FloorState state) {
        this.type = type;
        this.material = material;
        this.state = state;
    }

    public void setupModel() {
        modelName = "model.structure.floor." + material.name().toLowerCase() + (state == FloorState.COMPLETED ? "" : ".plan");
        model = ModelResourceLoader.getModel(modelName);
    }

    public String getHoverName() {
        return material.name().toLowerCase() + " floor";
    }
}
