package com.elberex.profile.screens.downloads

// Маркерный интерфейс для ViewHolder, которые нельзя перемещать/удалять свайпом
public interface NotMovable
